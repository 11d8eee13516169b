/*
 * Wraps a suspending backend call in a cold Flow that emits one HttpResult, with the call running
 * on Dispatchers.IO. flowable handles single-object responses and listFlowable handles list
 * responses, with the same rules. Status 0 with non-null data becomes Success. Statuses 6 and 14
 * become an Error flagged as needing login. Any other status, and any exception from the call,
 * becomes a plain Error.
 */
package cn.alvorio.doctorwu.repository

import cn.alvorio.doctorwu.api.HttpResult
import cn.alvorio.doctorwu.api.MyException
import cn.alvorio.doctorwu.data.BasicBean
import cn.alvorio.doctorwu.data.BasicListBean

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * @description 基类仓库
 */
open class BaseRepository {
    /**
     * The call does not run here; it runs each time the returned flow is collected, so collecting
     * twice makes two requests.
     */
    fun <T> flowable(call: suspend () -> BasicBean<T>): Flow<HttpResult<T>> {
        return flow {
            val result: HttpResult<T> =
                try {
                    val response = call.invoke()
                    when (response.status) {
                        0 -> {
                            // Status 0 with null data still ends as an Error, through the generic
                            // Exception catch below, with no login flag.
                            if (response.data == null) throw Exception("the result of remote's request is null")
                            HttpResult.Success(response.data!!, response.message ?: "")
                        }
                        // 6、14: 需要重新登录
                        6, 14 -> {
                            // Thrown rather than returned so that the MyException catch sets
                            // loginNeeded to true. For example, status 14 with a null message
                            // gives "Login Needed".
                            throw MyException(response.message ?: "Login Needed", true)
                        }
                        else -> {
                            throw Exception(response.message)
                        }
                    }
                } catch (e: MyException) {
                    // Copies loginNeeded from the exception. Errors from the branch below carry
                    // only the exception.
                    HttpResult.Error(e, e.loginNeeded)
                } catch (e: Exception) {
                    HttpResult.Error(e)
                }
            // There is a single emit after the try, so the collector gets failures as an Error
            // value rather than as an exception.
            emit(result)
        }.flowOn(Dispatchers.IO)
    }

    fun <T> listFlowable(call: suspend () -> BasicListBean<T>): Flow<HttpResult<ArrayList<T>>> {
        return flow {
            val result: HttpResult<ArrayList<T>> =
                try {
                    val response = call.invoke()
                    when (response.status) {
                        0 -> {
                            if (response.data == null) throw Exception("the result of remote's request is null")
                            // Unlike flowable, the response message is not passed into Success
                            // here.
                            HttpResult.Success(response.data!!)
                        }
                        // 6、14: 需要重新登录
                        6, 14 -> {
                            throw MyException(response.message ?: "Login Needed", true)
                        }
                        else -> {
                            throw Exception(response.message)
                        }
                    }
                } catch (e: MyException) {
                    HttpResult.Error(e, e.loginNeeded)
                } catch (e: Exception) {
                    HttpResult.Error(e)
                }
            emit(result)
        }.flowOn(Dispatchers.IO)
    }
}
