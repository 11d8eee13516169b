package cn.alvorio.doctorwu.ui.login

/**
 * Mutating these var fields in place does not notify Compose observers.
 */
data class LoginViewState(
    var account: String = "",
    var password: String = "",
    /**
     * 登录方式
     * true 验证码登录/false 密码登录
     */
    var codeOrPwd: Boolean = false,
    /**
     * 医患用户
     * false 个人用户/true 机构用户
     */
    var personalOrAgency: Boolean = false,

    val isLogged: Boolean = false
)
