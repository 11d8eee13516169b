/*
 * Central table of fixed addresses: the default API base, image and share hosts, web pages opened
 * by the app, paging parameters and relative endpoint paths. Only BASE_URL can be replaced at run
 * time, through ApiCall.baseUrl; every other absolute address here stays fixed. The endpoint paths
 * carry no leading slash, so Retrofit joins them onto the base URL's path rather than its root.
 */
package cn.alvorio.doctorwu.api

object ApiName {
    /**
     * Ends in a slash so it can sit in front of an endpoint path: VER + interface_login gives
     * v4/site/login.
     */
    const val VER = "v4/"
    /**
     * Default for ApiCall.baseUrl when the doctorwu.baseUrl system property is absent; Retrofit
     * requires the trailing slash for relative paths to append.
     */
    const val BASE_URL = "https://api.urinelab.example/"
    /**
     * Ends in a slash so a file name can be appended directly; IMAGE_URL + LG_FILE yields the logo
     * path under icons.
     */
    const val IMAGE_URL = "https://image.urinelab.example/icons/"
    const val IMAGE_URL_HEALTHY = "http://image.urinelab.example/news/"
    /**
     * Relative path with its own directory and no leading slash, so it appends cleanly after a
     * base ending in a slash.
     */
    const val LG_FILE = "system/app_logo_urinelab_96x96.png"

    const val SHARE_IMAGE_URL = "http://image.urinelab.example/icons/"
    const val SHARE_TEACH_URL = "https://www.urinelab.example/course-14/urinelab"

    /**
     * The query string is part of the constant, so any further parameters must be joined with an
     * ampersand, not a question mark.
     */
    const val PRIVACY_URL = "https://web.urinelab.example/about-us/privacy-policy?platform=3"
    const val PROTOCOL_URL = "https://web.urinelab.example/about-us/user-protocol?platform=3"

    //网页端的url
    const val webLearning = "https://web.urinelab.example/information"
    /**
     * Web pages are full addresses and do not follow ApiCall.baseUrl, so changing the API host
     * leaves them pointing at the same site.
     */
    const val webColorimetricCardUrl = "https://web.urinelab.example/colorimetric-card"
    const val webMyAccountUrl = "https://web.urinelab.example/account/info"
    const val webUserQrcodeUrl = "https://web.urinelab.example/account/user-code"
    const val webMemberListUrl = "https://web.urinelab.example/member/list"
    const val webCameraScanUrl = "https://web.urinelab.example/camera-scan"
    const val webCourseUrl = "https://web.urinelab.example/course-14"
    const val webSettingUrl = "https://web.urinelab.example/setting"
    const val webManualUrl = "https://web.urinelab.example/manual"
    const val webKefuUrl = "https://web.urinelab.example/question"
    const val webQualityControlUrl = "https://web.urinelab.example/quality-control"
    const val webAboutUsUrl = "https://web.urinelab.example/about-us"
    const val webProductIntroductionUrl = "https://web.urinelab.example/product/project-fourteen"
    const val webrecordUrl = "https://web.urinelab.example/urine-record/list"
    const val webrecordDetailUrl = "https://web.urinelab.example/urine-record/detail"
    const val webPrintUrl = "https://web.urinelab.example/urine-record/print"
    /**
     * Paging defaults: PAGESIZE items per request, sent under the PAGE and PER_PAGE query names,
     * with numbering starting at STARTPAGEID, so the second page of 10 items is page=2,
     * perpage=10.
     */
    const val PAGESIZE = 10
    const val PAGE = "page"
    const val PER_PAGE = "perpage"
    const val STARTPAGEID=1

    /**
     * 短信验证码
     */
    const val interface_sms_code = "sms/code"

    /**
     * 用户注册
     */
    const val interface_register = "site/register"

    /**
     * 用户登录
     */
    const val interface_login = "site/login"
    /**
     * A separate path from interface_login; both are kept, and the caller decides which one a call
     * uses.
     */
    const val interface_loginnew = "site/loginnew"

    /**
     * 忘记密码
     */
    const val interface_forgetpwd = "site/forgetpwd"

    //消息推送ID上传
    const val interface_site_mobilemessage = "site/mobilemessage"

    /**
     * 版本更新
     */
    const val interface_update_getversion = "version/getversion"

    /**
     * 获取APP Banner
     */
    const val interface_getbanner = "banner/getbanner"

    /**
     * 获取新闻资讯列表
     */
    const val interface_news_getnews = "news/newslist"

    /**
     * 获取资讯详情
     */
    const val interface_news_getdetails = "news/getdetail"

    /**
     * 获资讯类型
     */
    const val interface_news_gettype = "news/gettype"

    /**
     * 健康资讯收藏
     */
    const val interface_favorite_collectnews = "favorite/collectnews"

    /**
     * 获取收藏的资讯
     */
    const val interface_favorite_information = "favorite/myfavoritezx"

    /**
     * 取消已经收藏的资讯
     */
    const val interface_favorite_cancelnews = "favorite/delfavorite"

    /**
     * 获取系统动态看广告
     */
    const val interface_system_advertisement = "system/advertisement"

    /**
     * 检查签权状态
     */
    const val interface_get_paper_rights = "setting/checkpermission"

    /**
     * 获取产品信息
     */
    const val interface_get_productinfo = "setting/productinfo"

    /**
     * 获取机构信息(条形码)
     */
    const val interface_barcode_codeinfo = "barcode/codeinfo"

    /**
     * 获取测试条信息
     */
    const val interface_barcode_valid = "barcode/valid"

    /**
     * 获取APP配置列表
     */
    const val interface_setting_config = "setting/config"

    /**
     * 添加结果实体
     */
    const val interface_result_addrecord = "result/addrecord"

    /**
     * 移除实体结果
     */
    const val interface_result_delete = "result/delresult"

    /**
     * 获取指定结果实体信息
     */
    const val interface_result_recordlist = "result/recordlist"

    /**
     * 删除拍照图片信息
     */
    const val interface_result_pic = "result/pic"

    /**
     * 获取结果扩展项
     */
    const val interface_result_getextends = "result/getextends"

    /**
     * 添加扩展结果
     */
    const val interface_result_addextends = "result/addextends"

    /**
     * 获取结果条集合
     */
    const val interface_result_getlist = "result/getlist"

    /**
     * 添加家庭成员
     */
    const val interface_family_addone = "family/addone"

    /**
     * 修改家庭成员
     */
    const val interface_family_editone = "family/editone"

    /**
     * 删除家庭成员
     */
    const val interface_family_delone = "family/delone"

    /**
     * 获取家人信息
     */
    const val interface_family_getsfamily = "family/getfamily"

    /**
     * 切换账号
     */
    const val interface_switch_account = "family/switchaccount"

    /**
     * 修改账户信息
     */
    const val interface_account_info = "family/changeself"

    /**
     * 获取账号详情
     */
    const val interface_account_details = "family/info"

    /**
     * 获取自己
     */
    const val interface_family_getself = "family/returnself"

    /**
     * 获取机构管理列表
     */
    const val interface_family_getmechanismlist = "family/getmechanismlist"

    /**
     * 机构系信息
     */
    const val interface_family_mechanisminfo = "family/mechanisminfo"

    /**
     * Like every interface_ path, it has no leading slash, so with a base ending in a segment such
     * as v4/ it resolves beneath that segment rather than at the host root.
     */
    const val interface_erase_account = "family/cancellationaccount"
}
