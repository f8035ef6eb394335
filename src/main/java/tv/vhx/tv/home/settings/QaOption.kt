package tv.vhx.tv.home.settings

/**
 * An entry of the QA settings group, titled after its preference.
 */
class QaOption(title: String, preference: Preference<*>) : Option(title, preference)
