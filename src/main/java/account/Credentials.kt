package account

/**
 * A user name and password pair; two pairs compare by their string forms.
 */
data class Credentials(val username: String?, val password: String?)
