/*
 * Declares the app's backend calls as Retrofit suspend functions, each mapped to a relative
 * "v4/..." path and returning a parsed BasicBean or BasicListBean wrapper. Nearly every call is a
 * form-encoded POST whose named fields become the request body. Paged lists take page and perpage
 * as URL query parameters, with perpage defaulting to ApiName.PAGESIZE. Calls with no real input
 * send a "dump" field set to 0, because Retrofit rejects a @FormUrlEncoded method that has no
 * @Field parameter. addResultRecord is the one exception and posts a caller-built JSON
 * RequestBody.
 */
package cn.alvorio.doctorwu.api

import cn.alvorio.doctorwu.common.Global
import cn.alvorio.doctorwu.data.AccountDetailBean
import cn.alvorio.doctorwu.data.AddRecordBean
import cn.alvorio.doctorwu.data.AddUserBean
import cn.alvorio.doctorwu.data.AppInfoBean
import cn.alvorio.doctorwu.data.BannerItemBean
import cn.alvorio.doctorwu.data.BarcodeValidBean
import cn.alvorio.doctorwu.data.BasicBean
import cn.alvorio.doctorwu.data.BasicListBean
import cn.alvorio.doctorwu.data.LoginBean
import cn.alvorio.doctorwu.data.MemberBean
import cn.alvorio.doctorwu.data.MySelf
import cn.alvorio.doctorwu.data.NewsCollectBean
import cn.alvorio.doctorwu.data.NewsContentBean
import cn.alvorio.doctorwu.data.NewsItemBean
import cn.alvorio.doctorwu.data.NewsTypeBean
import cn.alvorio.doctorwu.data.PaperRightBean
import cn.alvorio.doctorwu.data.ProductinfoBean
import cn.alvorio.doctorwu.data.ResultRecordDetailBean
import cn.alvorio.doctorwu.data.ResultRecordListItemBean
import cn.alvorio.doctorwu.data.ScanBarBean
import cn.alvorio.doctorwu.data.SettingBean
import cn.alvorio.doctorwu.data.SystemAdvertisementBean
import cn.alvorio.doctorwu.data.UpdateVerBean
import cn.alvorio.doctorwu.data.UrinExtendsBean
import cn.alvorio.doctorwu.data.catezixunBean
import cn.alvorio.doctorwu.util.SafeUtils
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface HttpService {
    /**
     * 获取短信验证码
     */
    @GET("v4/sms/code")
    suspend fun getSmsCode(
        @Query("mobile") mobile: String,
        @Query("check") check: String = SafeUtils.getMessage(mobile)
    ): BasicBean<Any>

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("v4/site/loginnew")
    suspend fun login(
        @Field("mobile") mobile: String?,
        @Field("code") code: String?,
        @Field("password") password: String?,
        @Field("devisetoken") devisetoken: String?,
    ): BasicBean<LoginBean>


    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("v4/site/register")
    suspend fun register(
        @Field("mobile") mobile: String,
        @Field("code") code: String,
        @Field("password") password: String,
        @Field("repassword") repassword: String
    ): BasicBean<Any>

    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("v4/site/forgetpwd")
    suspend fun forgetpwd(
        @Field("mobile") mobile: String,
        @Field("code") code: String,
        @Field("password") password: String,
        @Field("repassword") repassword: String
    ): BasicBean<Any>

    /**
     * 重置密码
     */
    @FormUrlEncoded
    @POST("v4/site/forgetpwd")
    suspend fun resetPwd(
        @Field("mobile") mobile: String,
        @Field("code") code: String,
        @Field("password") password: String,
        @Field("repassword") repassword: String
    ): BasicBean<Any>

    /**
     * 获取家庭成员列表
     */
    @FormUrlEncoded
    @POST("v4/family/getfamily")
    suspend fun getfamily(
        @Query("page") page: Int,
        @Field("dump") dump: Int = 0
    ): BasicListBean<MemberBean>


    /**
     * 获取设置配置
     */
    @FormUrlEncoded
    @POST("v4/setting/config")
    suspend fun getSettingConfig(
        @Field("dump") dump: Int = 0
    ): BasicBean<SettingBean>

    /**
     * 获取banner
     */
    @FormUrlEncoded
    @POST("v4/banner/getbanner")
    suspend fun getBanner(
        @Field("dump") dump: Int = 0
    ): BasicListBean<BannerItemBean>

    /**
     * 获取消息类别
     */
    @FormUrlEncoded
    @POST("v4/news/gettype")
    suspend fun getNewsTypelist(
        @Field("version_platform") version_platform: String = Global.version_platform,
        @Field("version") version: String = "51"
    ): BasicListBean<NewsTypeBean>

    /**
     * 获取资讯列表
     */
    @FormUrlEncoded
    @POST("v4/news/newslist")
    suspend fun getNewsItemList(
        @Query("page") page: Int,
        @Query("perpage") perpage: Int = ApiName.PAGESIZE,
        @Field("news_type_id") news_type_id: Int = 0
    ): BasicListBean<NewsItemBean>

    /**
     * 获取资讯详情
     */
    @FormUrlEncoded
    @POST("v4/news/getdetail")
    suspend fun getNewsDetail(
        @Field("news_id") news_id: String
    ): BasicBean<NewsContentBean>

    /**
     * 收藏消息
     * @param news_id 消息id
     * @param family_id 家庭成员id
     */
    @FormUrlEncoded
    @POST("v4/favorite/collectnews")
    suspend fun collectNews(
        @Field("news_id") news_id: String?,
        @Field("family_id") family_id: String,
    ): BasicBean<Int>

    /**
     * 取消收藏
     * @param favorite_id 收藏id
     */
    @FormUrlEncoded
    @POST("v4/favorite/delfavorite")
    suspend fun cancelNews(
        @Field("favorite_id") favorite_id: String
    ): BasicBean<Int>

    /**
     * 收藏列表
     *  @param family_id 家庭成员id
     */
    @FormUrlEncoded
    @POST("v4/favorite/myfavoritezx")
    suspend fun getCollectlist(
        @Query("page") page: Int,
        @Query("perpage") perpage: Int = ApiName.PAGESIZE,
        @Field("family_id") family_id: Int = 0,
    ): BasicListBean<NewsCollectBean>


    /**
     * 获取检测记录列表
     * @param family_id int 家庭成员id
     * @param status int 检测记录状态 2 已检查
     * @param project_id int 检测项目id 1  尿蛋白
     * @param record_type int 检测记录类型 0 全部 1 仪器扫码 2 人工填写
     */
    @FormUrlEncoded
    @POST("v4/result/recordlist")
    suspend fun getrecordlistlist(
        @Query("page") page: Int,
        @Query("perpage") perpage: Int = ApiName.PAGESIZE,
        @Field("family_id") family_id: Int = 0,
        @Field("status") status: Int = 2,
        @Field("project_id") project_id: Int = 2,
        @Field("record_type") record_type: Int = 0
    ): BasicListBean<ResultRecordListItemBean>

    /**
     * 删除检测记录
     * @param record_id int 检测记录id
     */
    @FormUrlEncoded
    @POST("v4/result/delresult")
    suspend fun deleteResultRecord(
        @Field("record_id") record_id: Int,
    ): BasicBean<Any>

    /**
     * 获取检测记录详情
     * @param family_id int 家庭成员id
     * @param record_id int 检测记录id
     */
    @FormUrlEncoded
    @POST("v4/result/getlist")
    suspend fun getResultDetail(
        @Field("family_id") family_id: Int,
        @Field("record_id") record_id: Int,
    ): BasicBean<ResultRecordDetailBean>

    /**
     * 获取产品信息
     */
    @FormUrlEncoded
    @POST("v4/setting/productinfo")
    suspend fun productinfo(
        @Field("dump") dump: Int = 0
    ): BasicBean<ProductinfoBean>

    /**
     * 新增客户信息
     */
    @FormUrlEncoded
    @POST("v4/family/addone")
    suspend fun addUser(
        @Field("name") name: String?,
        @Field("mobile") mobile: String,
        @Field("birth") birth: String?,
        @Field("height") height: String?,
        @Field("weight") weight: String?,
        @Field("sex") sex: Int,
        @Field("headimgurl") headimgurl: String?,
        @Field("bar_code") bar_code: String?
    ): BasicBean<AddUserBean>

    /**
     * 编辑客户信息
     */
    @FormUrlEncoded
    @POST("v4/family/editone")
    suspend fun editUser(
        @Field("family_id") family_id: String,
        @Field("app_user_id") app_user_id: String,
        @Field("name") name: String?,
        @Field("mobile") mobile: String,
        @Field("birth") birth: String?,
        @Field("height") height: String?,
        @Field("weight") weight: String?,
        @Field("sex") sex: Int,
        @Field("headimgurl") headimgurl: String?,
        @Field("bar_code") bar_code: String?
    ): BasicBean<AddUserBean>

    /**
     * 删除客户
     */
    @FormUrlEncoded
    @POST("v4/family/delone")
    suspend fun delUser(
        @Field("family_id") family_id: String,
        @Field("app_user_id") app_user_id: String = "0",


        ): BasicBean<Any>


    /**
     * 上传检测结果截图
     */
    @FormUrlEncoded
    @POST("v4/result/pic")
    suspend fun uploadPaperPic(
        @Field("record_id") record_id: Int,
        @Field("pic") pic: String,
    ): BasicBean<Any>

    /**
     * 获取检测报告权限状态
     */
    @FormUrlEncoded
    @POST("v4/setting/checkpermission")
    suspend fun getPaperRight(
        @Field("type") type: Int = 3
    ): BasicBean<PaperRightBean>

    /**
     * 获取机构信息
     */
    @FormUrlEncoded
    @POST("v4/family/mechanisminfo")
    suspend fun getAppInfo(
        @Field("dump") dump: Int = 0
    ): BasicBean<AppInfoBean>

    /**
     * 监测人员列表
     */
    @FormUrlEncoded
    @POST("v4/family/getmechanismlist")
    suspend fun getmechanismlist(
        @Field("keyword") keyword: String?,
        @Field("start_time") start_time: String?,
        @Field("end_time") end_time: String?,
        @Field("is_check") is_check: Int?,
        @Query("page") page: Int,
        @Query("perpage") perpage: Int = ApiName.PAGESIZE,
        @Field("dump") dump: Int = 0
    ): BasicListBean<MemberBean>


    /**
     * 切换账户
     * @param switch_mechanism 2 切换到监测人员账户
     */
    @FormUrlEncoded
    @POST("v4/family/switchaccount")
    suspend fun switchAccount(
        @Field("switch_mechanism") switch_mechanism: Int
    ): BasicBean<LoginBean>

    /**
     * 使用零售条码查询是否有效
     * @param bar_code string 条码
     * @return status int 1 初始状态，2 预订单
     */
    @FormUrlEncoded
    @POST("v4/barcode/valid")
    suspend fun barcodeIsValid(
        @Field("bar_code") bar_code: String?
    ): BasicBean<BarcodeValidBean>

    /**
     * 更新账户信息
     */
    @FormUrlEncoded
    @POST("v4/family/changeself")
    suspend fun updateAccountInfo(
        @Field("name") name: String,
        @Field("birth") birth: String,
        @Field("sex") sex: Int = 2,
        @Field("email") email: String,
        @Field("headimgurl") headimgurl: String,
    ): BasicBean<Any>

    /**
     * 获取账户详情
     * @param family_id string family_id app_user_id 都传 family_id 就行了
     * @param app_user_id string
     */
    @FormUrlEncoded
    @POST("v4/family/info")
    suspend fun getAccountDetails(
        @Field("family_id") family_id: String,
        @Field("app_user_id") app_user_id: String
    ): BasicBean<AccountDetailBean>

    /**
     * 上传app信息
     */
    @FormUrlEncoded
    @POST("v4/site/mobilemessage")
    suspend fun uploadDeviceInfo(
        @Field("user_id") user_id: Int,
        @Field("system") system: String?,
        @Field("app_version") app_version: String?,
        @Field("mobile_model") mobile_model: String?,
        @Field("mobile_brand") mobile_brand: String?,
        @Field("system_version") system_version: String?,
        @Field("user_wdf_devisetoken") devise_token: String?,
    ): BasicBean<Any>

    /**
     * 系统广告
     */
    @FormUrlEncoded
    @POST("v4/system/advertisement")
    suspend fun systemAdvertisement(
        @Field("height") height: Int = 0,
        @Field("width") width: Int = 0
    ): BasicBean<SystemAdvertisementBean>

    /**
     * 获取家庭成员详细信息
     */
    @FormUrlEncoded
    @POST("v4/family/returnself")
    suspend fun returnself(
        @Field("userid") userid: String?,
    ): BasicBean<MySelf>


    /**
     * 扫描条形码获取信息
     */
    @FormUrlEncoded
    @POST("v4/barcode/codeinfo")
    suspend fun getBarCodeInfo(
        @Field("code") code: String,
    ): BasicBean<ScanBarBean>


    /**
     *  新增或修改检测记录
     */
    @POST("v4/result/addrecord")
    @Headers("Content-Type: application/json")
    suspend fun addResultRecord(@Body requestBody: RequestBody): BasicBean<AddRecordBean>

    /**
     * 获取版本更新信息
     */
    @FormUrlEncoded
    @POST("v4/version/getversion")
    suspend fun UpdateVer(
        @Field("version_number") version_number: Int,
        @Field("type") type: String
    ): BasicBean<UpdateVerBean>

    /**
     * 获取尿沉渣补充问题
     */
    @FormUrlEncoded
    @POST("v4/result/catezixun")
    suspend fun getCatezixun(
        @Field("category_id") category_id: String,
    ): BasicBean<catezixunBean>

    /**
     * 获取尿沉渣补充问题答案
     */
    @FormUrlEncoded
    @POST("v4/result/getextends")
    suspend fun getResultExtends(
        @Field("record_id") record_id: Int = 0
    ): BasicBean<UrinExtendsBean>

    /**
     * 添加尿沉渣补充问题答案
     */
    @FormUrlEncoded
    @POST("v4/result/addextends")
    suspend fun addResultExtends(
        @Field("family_id") family_id: String,
        @Field("record_id") record_id: Int = 0,
        @Field("color") color: Int = 0,
        @Field("water_intake") water_intake: Int = 0,
        @Field("foam") foam: Int = 0,
        @Field("medicine") medicine: Int = 0,
        @Field("mood") mood: Int = 0,
        @Field("eating_desc") eating_desc: String
    ): BasicBean<Any>

    //注销账号
    @FormUrlEncoded
    @POST("v4/family/cancellationaccount")
    suspend fun eraseAccount(
        @Field("dump") dump: Int = 0,
    ): BasicBean<Any>
}
