/*
 * Implements the HttpRepository contract by forwarding calls to the injected HttpService and
 * wrapping each call in a Flow of HttpResult. Each method hands a lambda holding one service call
 * to flowable, or to listFlowable when the payload is an ArrayList; both helpers are inherited
 * from BaseRepository. The repository keeps no state of its own besides the service reference.
 * Arguments pass through unchanged, except that addResultRecord turns a JSON string into a request
 * body and getMechanismMembers fills four leading service parameters with null.
 */
package cn.alvorio.doctorwu.repository

import cn.alvorio.doctorwu.api.HttpResult
import cn.alvorio.doctorwu.api.HttpService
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
import kotlinx.coroutines.flow.Flow
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The service arrives by constructor injection, so the caller decides which HttpService backs the
 * repository; the class only adapts its calls to the Flow-returning HttpRepository signatures.
 */
class HttpRepositoryImpl(private val apiService: HttpService) : BaseRepository(), HttpRepository {

    /**
     * All four parameters are nullable and forwarded as given, so mobile can be sent with a code
     * or with a password while the other is null; nothing here requires either one.
     */
    override suspend fun login(mobile:String?,code:String?,password:String?,devisetoken:String?): Flow<HttpResult<LoginBean>> {
        return flowable { apiService.login(mobile,code,password,devisetoken) }
    }

    override suspend fun logout(): Flow<HttpResult<out Any>> {
        TODO("Not yet implemented")
    }

    override suspend fun register(mobile:String,code:String,password:String,repassword:String): Flow<HttpResult<out Any>> {
        return flowable { apiService.register(mobile,code,password,repassword) }
    }

    override suspend fun forgetpwd(mobile:String,code:String,password:String,repassword:String): Flow<HttpResult<out Any>>{
        return flowable { apiService.forgetpwd(mobile,code,password,repassword) }
    }

    /**
     * The interface name and the service name differ: the user id goes to returnself, and a null
     * id is forwarded as is.
     */
    override suspend fun getSelfInfo(userid:String?): Flow<HttpResult<MySelf>> {
        return flowable { apiService.returnself(userid) }
    }

    /**
     * Uses listFlowable instead of flowable because the payload is an ArrayList; page is forwarded
     * untouched, so page numbering follows whatever the service expects.
     */
    override suspend fun getFamilyMembers(page:Int): Flow<HttpResult<ArrayList<MemberBean>>> {
       return listFlowable { apiService.getfamily(page) }
    }

    override suspend fun getMechanismMembers(page:Int): Flow<HttpResult<ArrayList<MemberBean>>> {
        // The four leading service parameters are passed as null, so on this path only page
        // narrows the mechanism list.
        return listFlowable { apiService.getmechanismlist(null, null, null, null, page) }
    }

    override suspend fun getPaperRight(): Flow<HttpResult<PaperRightBean>> {
        return flowable { apiService.getPaperRight() }
    }

    override suspend fun getAppInfo(): Flow<HttpResult<AppInfoBean>> {
        return flowable { apiService.getAppInfo() }
    }

    override suspend fun addResultRecord(json: String): Flow<HttpResult<AddRecordBean>> {
        // The body is built inside the lambda, so the JSON string is converted only when the
        // helper runs the block; it is not validated, so malformed JSON reaches the server
        // unchanged.
        return flowable {
            // toMediaTypeOrNull parses this fixed type string into a MediaType, and the JSON text
            // is encoded as UTF-8 bytes under that content type.
            val body  = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            apiService.addResultRecord(body)
        }
    }

    /**
     * Both ids are needed to locate a record, and they go to getResultDetail in the same order.
     */
    override suspend fun getRecordDetail(familyId: Int, recId: Int): Flow<HttpResult<ResultRecordDetailBean>> {
        return flowable { apiService.getResultDetail(familyId, recId) }
    }

    override suspend fun deleteResultRecord(recId: Int): Flow<HttpResult<out Any>> {
        return flowable { apiService.deleteResultRecord(recId) }
    }

    override suspend fun getNewsType(): Flow<HttpResult<ArrayList<NewsTypeBean>>> {
        return listFlowable { apiService.getNewsTypelist() }
    }

    override suspend fun getBanner(): Flow<HttpResult<ArrayList<BannerItemBean>>> {
        return listFlowable { apiService.getBanner() }
    }

    override suspend fun getNewsDetail(newsId: String): Flow<HttpResult<NewsContentBean>> {
        return flowable { apiService.getNewsDetail(newsId) }
    }

    /**
     * Named arguments bind newsId to news_id and family_id to family_id, so the two string ids
     * cannot trade places; newsId may be null, and the Int result comes straight from the service.
     */
    override suspend fun collectNews(newsId: String?, family_id: String): Flow<HttpResult<Int>> {
        return flowable { apiService.collectNews(news_id = newsId, family_id = family_id) }
    }

    override suspend fun cancelNews(favorite_id: String): Flow<HttpResult<Int>> {
        return flowable { apiService.cancelNews(favorite_id = favorite_id) }
    }

    override suspend fun getSmsCode(mobile: String): Flow<HttpResult<out Any>> {
        return flowable { apiService.getSmsCode(mobile) }
    }

    override suspend fun getBarCodeInfo(code: String): Flow<HttpResult<ScanBarBean>> {
        return flowable { apiService.getBarCodeInfo(code) }
    }

    /**
     * Nullable profile fields are forwarded as null instead of being replaced with defaults;
     * mobile and sex are the only non-null inputs.
     */
    override suspend fun addUser(
        name: String?,
        mobile: String,
        birth: String?,
        height: String?,
        weight: String?,
        sex: Int,
        headimgurl: String?,
        bar_code: String?
    ): Flow<HttpResult<AddUserBean>> {
        return flowable { apiService.addUser(
            name = name,
            mobile = mobile,
            birth = birth,
            height = height,
            weight = weight,
            sex = sex,
            headimgurl = headimgurl,
            bar_code = bar_code
        ) }
    }

    /**
     * Takes the same fields as addUser plus family_id and app_user_id, and reuses AddUserBean as
     * its result type.
     */
    override suspend fun editUser(
        family_id: String,
        app_user_id: String,
        name: String?,
        mobile: String,
        birth: String?,
        height: String?,
        weight: String?,
        sex: Int,
        headimgurl: String?,
        bar_code: String?
    ): Flow<HttpResult<AddUserBean>> {
        return flowable { apiService.editUser(
            family_id = family_id,
            app_user_id = app_user_id,
            name = name,
            mobile = mobile,
            birth = birth,
            height = height,
            weight = weight,
            sex = sex,
            headimgurl = headimgurl,
            bar_code = bar_code
        ) }
    }

    /**
     * Calls delUser with the same id pair that editUser and getAccountDetail take.
     */
    override suspend fun deleteUser(family_id: String, app_user_id: String): Flow<HttpResult<out Any>> {
        return flowable { apiService.delUser(family_id = family_id, app_user_id = app_user_id) }
    }

    override suspend fun getAccountDetail(family_id: String, app_user_id: String): Flow<HttpResult<AccountDetailBean>> {
        return flowable { apiService.getAccountDetails(family_id =  family_id, app_user_id = app_user_id) }
    }

    /**
     * Unlike addUser, every field here is non-null, so a caller must pass a value for each one.
     */
    override suspend fun updateAccountInfo(
        name: String,
        birth: String,
        sex: Int,
        email: String,
        headimgurl: String
    ): Flow<HttpResult<out Any>> {
        return flowable { apiService.updateAccountInfo(
            name = name,
            birth = birth,
            sex = sex,
            email = email,
            headimgurl = headimgurl
        ) }
    }

    /**
     * Returns a LoginBean just as login does, so the result for the switched account has the same
     * shape as a fresh login.
     */
    override suspend fun switchAccount(switch_mechanism:Int): Flow<HttpResult<LoginBean>> {
        return flowable { apiService.switchAccount(switch_mechanism) }
    }

    override suspend fun resetPwd(mobile: String, code: String, password: String, repassword: String): Flow<HttpResult<out Any>> {
        return flowable { apiService.resetPwd(mobile,code,password,repassword) }
    }

    override suspend fun eraseAccount(): Flow<HttpResult<out Any>> {
        return flowable { apiService.eraseAccount()  }
    }

    override suspend fun systemAdvert(width: Int, height: Int): Flow<HttpResult<SystemAdvertisementBean>> {
        return flowable { apiService.systemAdvertisement(height, width) }

    }

    override suspend fun productinfo(): Flow<HttpResult<ProductinfoBean>> {
        return flowable { apiService.productinfo() }
    }

    override suspend fun addResultExtends(
        family_id: String,
        record_id: Int,
        color: Int,
        water_intake: Int,
        foam: Int,
        medicine: Int,
        mood: Int,
        eating_desc: String
    ): Flow<HttpResult<out Any>> {
        // Arguments are passed by position, so their order must match the service signature
        // exactly; a reordered Int parameter there would silently mix up color, water_intake,
        // foam, medicine and mood.
        return flowable { apiService.addResultExtends(
            family_id,record_id,color,water_intake,foam,medicine,mood,eating_desc
        ) }
    }

    override suspend fun getResultExtends(record_id: Int): Flow<HttpResult<UrinExtendsBean>> {
        return flowable { apiService.getResultExtends(record_id) }

    }

    override suspend fun getCatezixun(category_id: String): Flow<HttpResult<catezixunBean>> {
        return  flowable { apiService.getCatezixun(category_id) }
    }

    /**
     * A null bar_code is forwarded to the service and is not rejected here.
     */
    override suspend fun barcodeIsvalid(bar_code: String?): Flow<HttpResult<BarcodeValidBean>> {
        return  flowable { apiService.barcodeIsValid(bar_code) }
    }
    override suspend fun uploadDeviceInfo(
        user_id: Int,
        system: String?,
        app_version: String?,
        mobile_model: String?,
        mobile_brand: String?,
        system_version: String?,
        devise_token: String?
    ): Flow<HttpResult<out Any>> {
        // Also positional, like addResultExtends; the six nullable strings are forwarded as given,
        // nulls included.
        return flowable { apiService.uploadDeviceInfo(
            user_id,system,app_version,mobile_model,mobile_brand,system_version,  devise_token
        ) }
    }


    /**
     * Forwards version_number and type to the service in that order.
     */
    override suspend fun UpdateVer(version_number: Int,type:String): Flow<HttpResult<UpdateVerBean>> {
        return flowable { apiService.UpdateVer(version_number, type) }
    }

    /**
     * pic is a plain String and goes unchanged to uploadPaperPic together with the record id.
     */
    override suspend fun uploadPaperPic(record_id: Int, pic: String): Flow<HttpResult<out Any>> {
        return flowable { apiService.uploadPaperPic(record_id,pic) }
    }

    override suspend fun getSettingConfig(): Flow<HttpResult<SettingBean>> {
        return flowable { apiService.getSettingConfig() }
    }

}
