/*
 * Hilt module in the singleton component that exposes the HttpService and OkHttpClient held by
 * ApiCall and a logging Interceptor, and builds the HttpRepository on that HttpService.
 */
package cn.alvorio.doctorwu.di

import cn.alvorio.doctorwu.api.ApiCall
import cn.alvorio.doctorwu.api.HttpService
import cn.alvorio.doctorwu.api.interceptor.LogInterceptor
import cn.alvorio.doctorwu.repository.HttpRepository
import cn.alvorio.doctorwu.repository.HttpRepositoryImpl

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

import okhttp3.Interceptor
import okhttp3.OkHttpClient

@Module
@InstallIn(SingletonComponent::class)
class NetworkModule{

    /**
     * Hilt注入 - API网络请求类 - Retrofit
     */
    @Singleton
    @Provides
    fun provideApiService(): HttpService {
        // ApiCall owns these instances; @Singleton here only makes Hilt keep the first value it
        // reads.
        return ApiCall.retrofit
    }

    /**
     * Hilt注入 - API网络请求类 - okHttp
     */
    @Singleton
    @Provides
    fun provideOkHttp(): OkHttpClient {
        return ApiCall.okHttp
    }

    /**
     * Hilt注入 - API网络请求 - 添加日志拦截器
     */
    @Singleton
    @Provides
    fun provideLogInterceptor(): Interceptor {
        return LogInterceptor()
    }

    /**
     * Hilt注入 - 直接将ApiService注入到Repository里面
     */
    @Provides
    fun provideRepository(apiService: HttpService): HttpRepository {
        // Unscoped, so each injection builds a new HttpRepositoryImpl, though all of them wrap the
        // one singleton HttpService.
        return HttpRepositoryImpl(apiService)
    }
}
