/*
 * Declares the app's backend operations as suspend functions that each return a Flow of
 * HttpResult. NetworkModule binds this interface to an HttpRepositoryImpl that wraps the shared
 * HttpService. List endpoints are typed Flow<out HttpResult<out ArrayList<...>>>, and
 * single-object endpoints are Flow<HttpResult<T>>. Calls with no useful payload are
 * Flow<HttpResult<*>>, so collectors can tell Success from Error but get no typed data. These
 * shapes match what BaseRepository's flowable and listFlowable return. A caller has to be in a
 * coroutine just to obtain a flow, and must then collect it; on an HttpResult.Error it should
 * check the login flag, which BaseRepository sets for statuses 6 and 14.
 */
package cn.alvorio.doctorwu.repository

import cn.alvorio.doctorwu.api.HttpResult
import cn.alvorio.doctorwu.data.AccountDetailBean
import cn.alvorio.doctorwu.data.AddRecordBean
import cn.alvorio.doctorwu.data.AddUserBean
import cn.alvorio.doctorwu.data.AppInfoBean
import cn.alvorio.doctorwu.data.BannerItemBean
import cn.alvorio.doctorwu.data.BarcodeValidBean
import cn.alvorio.doctorwu.data.LoginBean
import cn.alvorio.doctorwu.data.MemberBean
import cn.alvorio.doctorwu.data.MySelf
import cn.alvorio.doctorwu.data.NewsContentBean
import cn.alvorio.doctorwu.data.NewsTypeBean
import cn.alvorio.doctorwu.data.PaperRightBean
import cn.alvorio.doctorwu.data.ProductinfoBean
import cn.alvorio.doctorwu.data.ResultRecordDetailBean
import cn.alvorio.doctorwu.data.ScanBarBean
import cn.alvorio.doctorwu.data.SettingBean
import cn.alvorio.doctorwu.data.SystemAdvertisementBean
import cn.alvorio.doctorwu.data.UpdateVerBean
import cn.alvorio.doctorwu.data.UrinExtendsBean
import cn.alvorio.doctorwu.data.catezixunBean

import java.util.ArrayList

import kotlinx.coroutines.flow.Flow

/**
 * @description  仓库
 */
interface HttpRepository{
    //获取资讯分类
    suspend fun getNewsType(): Flow<out HttpResult<out ArrayList<NewsTypeBean>>>
    //获取主页轮播图
    suspend fun getBanner(): Flow<out HttpResult<out ArrayList<BannerItemBean>>>
    //根据资讯分类获取列表
    suspend fun getCatezixun(category_id: String): Flow<HttpResult<catezixunBean>>
    //是否有资料库权限
    suspend fun getPaperRight(): Flow<HttpResult<PaperRightBean>>
    //获取尿检结果详情
    suspend fun getRecordDetail(familyId: Int, recId: Int): Flow<HttpResult<ResultRecordDetailBean>>
    //获取尿检机详细信息
    suspend fun getBarCodeInfo(code: String): Flow<HttpResult<ScanBarBean>>
    //设置检测前后获取补充信息
    suspend fun getSettingConfig(): Flow<HttpResult<SettingBean>>
    //添加尿检证明信息
    suspend fun addResultExtends(family_id: String,record_id:Int,color: Int,
                                 water_intake: Int,foam: Int,medicine: Int,
                                 mood: Int,eating_desc: String): Flow<HttpResult<*>>
    //获取尿检证明信息
    suspend fun getResultExtends(record_id: Int): Flow<HttpResult<UrinExtendsBean>>
    //上传尿检单照片
    suspend fun uploadPaperPic(record_id: Int,pic: String): Flow<HttpResult<*>>
    //忘记密码
    suspend fun forgetpwd(mobile: String, code: String, password: String, repassword: String): Flow<HttpResult<*>>
    //获取短信验证码
    suspend fun getSmsCode(mobile: String): Flow<HttpResult<*>>
    //注册
    suspend fun register(mobile: String,code: String, password: String,repassword: String): Flow<HttpResult<*>>
    //重置密码
    suspend fun resetPwd(mobile: String, code: String, password: String, repassword: String): Flow<HttpResult<*>>
    //获取app版本信息
    suspend fun UpdateVer(version_number: Int,type: String): Flow<HttpResult<UpdateVerBean>>
    //获取个人信息
    suspend fun getSelfInfo(userid: String?): Flow<HttpResult<MySelf>>
    //更新个人资料
    suspend fun updateAccountInfo(name: String,birth: String,sex: Int,
                                  email: String,headimgurl: String): Flow<HttpResult<*>>
    //注销
    suspend fun eraseAccount(): Flow<HttpResult<*>>
    //登出
    suspend fun logout(): Flow<HttpResult<*>>
    //上报app设备信息
    suspend fun uploadDeviceInfo(
        user_id: Int,
        system: String?,
        app_version: String?,
        mobile_model: String?,
        mobile_brand: String?,
        system_version: String?,
        devise_token: String?
    ):Flow<HttpResult<*>>
    //登陆
    suspend fun login(
        mobile: String?,
        code: String?,
        password: String?,
        devisetoken: String?,
    ):Flow<HttpResult<LoginBean>>

    /**
     * Each call returns its own flow for the given page, so loading more means calling again with
     * the next page value and appending what comes back. The out projections let an implementation
     * return a flow whose HttpResult holds any ArrayList<MemberBean> subtype, while reading the
     * data still gives ArrayList<MemberBean>. If the implementation uses listFlowable, an empty
     * page arrives as a Success holding an empty list, because only null data is turned into an
     * Error there.
     */
    suspend fun getFamilyMembers(page: Int): Flow<out HttpResult<out ArrayList<MemberBean>>>
    /**
     * Shares getFamilyMembers' parameter and result type, so paging and list-handling code written
     * for one fits the other unchanged. The same out projections apply: a collector reads
     * ArrayList<MemberBean>, and an Error may carry the login flag when the backend answers with
     * status 6 or 14.
     */
    suspend fun getMechanismMembers(page: Int): Flow<out HttpResult<out ArrayList<MemberBean>>>
    //切换账号
    suspend fun switchAccount(switch_mechanism: Int): Flow<HttpResult<LoginBean>>
    //获取账号详情
    suspend fun getAccountDetail(family_id: String, app_user_id: String): Flow<HttpResult<AccountDetailBean>>
    //绑定用户
    suspend fun addUser(name: String?,mobile: String,birth: String?,height: String?,weight: String?,sex: Int,
                        headimgurl: String?,bar_code: String?):Flow<HttpResult<AddUserBean>>
    //添加检测结果
    suspend fun addResultRecord(json : String): Flow<HttpResult<AddRecordBean>>
    //获取资讯详情
    suspend fun getNewsDetail(newsId: String): Flow<HttpResult<NewsContentBean>>
    //收藏资讯
    suspend fun collectNews(newsId: String?,family_id: String): Flow<HttpResult<Int>>
    //取消收藏
    suspend fun cancelNews(favorite_id: String): Flow<HttpResult<Int>>
    //开机查询资料库广告信息（开机广告）
    suspend fun systemAdvert(width: Int,height: Int): Flow<HttpResult<SystemAdvertisementBean>>
    //编辑用户信息
    suspend fun editUser(family_id: String,app_user_id: String,name: String?,mobile: String,
                         birth: String?,height: String?,weight: String?,sex: Int,
                         headimgurl: String?,bar_code: String?):Flow<HttpResult<AddUserBean>>
    //删除记录
    suspend fun deleteResultRecord(recId: Int): Flow<HttpResult<*>>
    //产品信息
    suspend fun productinfo(): Flow<HttpResult<ProductinfoBean>>
    //删除用户
    suspend fun deleteUser(family_id: String, app_user_id: String): Flow<HttpResult<*>>
    //检测条形码
    suspend fun barcodeIsvalid(bar_code: String?): Flow<HttpResult<BarcodeValidBean>>
    //获取版本信息
    suspend fun getAppInfo(): Flow<HttpResult<AppInfoBean>>
}
