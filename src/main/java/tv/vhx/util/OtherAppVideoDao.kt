package tv.vhx.util

/**
 * DAO of the OtherAppVideo table (implemented by OtherAppVideoDao_Impl).
 */
abstract class OtherAppVideoDao {
    abstract fun getVideo(): OtherAppVideo?
}
