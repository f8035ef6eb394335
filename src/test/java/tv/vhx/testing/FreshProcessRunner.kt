package tv.vhx.testing

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Gives each test method its own sandbox, as each start of the app gets its own process: the app keeps
 * process-wide state (the device type, computed once; the application's one-time setup), so a class
 * that runs another form than the phone (TV, tablet) gets that form whatever ran before it in the JVM,
 * and the classes after it still get theirs.
 */
class FreshProcessRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquireClass("${method.declaringClass.name}\$${method.name}")
            .build()
}
