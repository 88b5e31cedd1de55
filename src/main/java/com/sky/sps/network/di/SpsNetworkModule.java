/*
 * Builds the HTTP stack and hands out Retrofit service interfaces. The constructor creates shared
 * helpers and two Retrofit instances that have the same base URL, the same interceptor chain and a
 * Gson converter. Only the second instance adds a 10 MB disk cache, and only
 * getCachedBookmarkingService uses it. Each client adds the retry, network-silence, header and
 * logging interceptors in that order, plus a read timeout when the data manager supplies one.
 * Every service getter creates a fresh proxy.
 */
package com.sky.sps.network.di;

import androidx.annotation.NonNull;

import com.welravel.sps.BuildConfig;
import com.google.gson.Gson;
import com.sky.blt.BltApi;
import com.sky.sps.account.SpsAccountManager;
import com.sky.sps.client.OptionalParams;
import com.sky.sps.client.SpsClient;
import com.sky.sps.client.SpsProvider;
import com.sky.sps.errors.SpsErrorParser;
import com.sky.sps.hmac.HmacProvider;
import com.sky.sps.network.header.SpsHeaderUtils;
import com.sky.sps.network.interceptor.SpsHeaderInterceptor;
import com.sky.sps.network.interceptor.SpsNetworkSilenceInterceptor;
import com.sky.sps.network.interceptor.SpsRetryInterceptor;
import com.sky.sps.network.service.AuthService;
import com.sky.sps.network.service.BookmarkingService;
import com.sky.sps.network.service.DownloadService;
import com.sky.sps.network.service.HeartbeatService;
import com.sky.sps.network.service.PlayService;
import com.sky.sps.network.service.RecentlyWatchedService;
import com.sky.sps.network.service.RegisterDeviceService;
import com.sky.sps.network.utils.OkHttpUtils;
import com.sky.sps.storage.SpsDataManager;
import com.sky.sps.utils.CollectionUtils;
import com.sky.sps.utils.SecurityUtils;
import com.sky.sps.utils.SpsLocationUtils;
import com.sky.sps.vault.VaultApi;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@SuppressWarnings("checkstyle:ClassFanOutComplexity")
public class SpsNetworkModule {

    private final SpsAccountManager accountManager;
    private final BltApi bltApi;
    private final SpsClient client;
    private final HmacProvider hmacProvider;
    private final VaultApi vaultApi;
    private final SpsLocationUtils locationUtils;
    private final OptionalParams optionalParams;
    private final SpsProvider provider;
    private final SpsDataManager dataManager;

    /**
     * Created once in the constructor and shared by both clients' header interceptors and the
     * public getters.
     */
    private OkHttpUtils okHttpUtils;
    private SpsErrorParser errorParser;
    private CollectionUtils collectionUtils;
    private Gson gson;
    private Retrofit retrofit;

    // Retrofit backed by a client with an OkHttp disk cache
    private Retrofit cachedRetrofit;

    public SpsNetworkModule(SpsLocationUtils locationUtils, SpsDataManager dataManager, SpsAccountManager accountManager,
                            OptionalParams optionalParams, BltApi bltApi,
                            SpsProvider provider, SpsClient client, File cacheDir,
                            HmacProvider hmacProvider, VaultApi vaultApi) {
        this.locationUtils = locationUtils;
        this.dataManager = dataManager;
        this.accountManager = accountManager;
        this.optionalParams = optionalParams;
        this.bltApi = bltApi;
        this.provider = provider;
        this.client = client;
        this.hmacProvider = hmacProvider;
        this.vaultApi = vaultApi;

        // These helpers must be assigned before the clients are built, because
        // createHeaderInterceptor and createHeaderUtils read the okHttpUtils and collectionUtils
        // fields and would otherwise pass null.
        okHttpUtils = new OkHttpUtils();
        collectionUtils = new CollectionUtils();
        gson = new Gson();

        errorParser = new SpsErrorParser(gson);
        // The base URL is whatever dataManager.getDeviceCode() returns; Retrofit's baseUrl throws
        // if that value is null or not a valid HTTP URL. GsonConverterFactory.create() makes its
        // own Gson, not the gson field.
        retrofit = new Retrofit.Builder()
                .client(createHttpClient())
                .baseUrl(this.dataManager.getDeviceCode())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        cachedRetrofit = new Retrofit.Builder()
                .client(createCachedHttpClient(cacheDir))
                .baseUrl(this.dataManager.getDeviceCode())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Each call starts a new builder, so the cached and uncached clients get separate interceptor
     * instances.
     */
    private OkHttpClient createCachedHttpClient(File cacheDir) {
        OkHttpClient.Builder builder = createHttpClientBuilder();
        builder.cache(createCache(cacheDir));
        return builder.build();
    }

    private OkHttpClient createHttpClient() {
        return createHttpClientBuilder().build();
    }

    @NonNull
    private OkHttpClient.Builder createHttpClientBuilder() {
        // Application interceptors run in the order added, so retry is outermost and logging is
        // innermost. Logging therefore sees the headers added by the header interceptor.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .addInterceptor(createRetryInterceptor())
                .addInterceptor(createSilenceInterceptor())
                .addInterceptor(createHeaderInterceptor())
                .addInterceptor(createLoggingInterceptor());
        // A null expiry keeps OkHttp's default read timeout. Otherwise the value is in
        // milliseconds: 30000 gives a 30 s read timeout, and 0 disables the timeout.
        if (dataManager.getExpiryTime() != null) {
            httpClient.readTimeout(dataManager.getExpiryTime(), TimeUnit.MILLISECONDS);
        }
        return httpClient;
    }

    @NonNull
    private SpsRetryInterceptor createRetryInterceptor() {
        return new SpsRetryInterceptor(dataManager.getScreenHeight());
    }

    /**
     * The cache lives in a spslib_cache subdirectory of the caller's cacheDir. OkHttp evicts
     * least-recently-used entries once the total exceeds the limit.
     */
    private Cache createCache(File cacheDir) {
        // 10 MB
        return new Cache(createCacheDirectory(cacheDir), 10485760L);
    }

    private static File createCacheDirectory(File cacheDir) {
        return new File(cacheDir, "spslib_cache");
    }

    @NonNull
    private SpsNetworkSilenceInterceptor createSilenceInterceptor() {
        return new SpsNetworkSilenceInterceptor(dataManager.getScreenWidth(), bltApi);
    }

    private SpsHeaderInterceptor createHeaderInterceptor() {
        // All values are evaluated when the interceptor is built, so each client captures them at
        // module construction. getProposition() and getDeviceForm() must be non-null.
        return new SpsHeaderInterceptor(accountManager, createHeaderUtils(), okHttpUtils, collectionUtils,
                locationUtils.getCountryCode(), client.getClientCode(), provider.getCode(),
                dataManager.getRegion(), dataManager.getPlatformKey(), dataManager.getProposition().name(),
                dataManager.getDeviceForm().getFormFactor(), dataManager.getDeviceForm().getPlatform(),
                optionalParams.isAdsEnabled()
        );
    }

    private static HttpLoggingInterceptor createLoggingInterceptor() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // The level comes from the build configuration, so the amount of request and response
        // logging differs between builds.
        logging.setLevel(BuildConfig.OKHTTP_LOG_LEVEL);

        return logging;
    }

    private SpsHeaderUtils createHeaderUtils() {
        return new SpsHeaderUtils(bltApi, hmacProvider, new SecurityUtils(), okHttpUtils);
    }

    public final OkHttpUtils getOkHttpUtils() {
        return okHttpUtils;
    }

    public final SpsErrorParser getErrorParser() {
        return errorParser;
    }

    /**
     * Retrofit.create returns a new proxy on each call, so callers may keep the instance instead
     * of calling again.
     */
    public final AuthService getAuthService() {
        return retrofit.create(AuthService.class);
    }

    public final BookmarkingService getBookmarkingService() {
        return retrofit.create(BookmarkingService.class);
    }

    /**
     * The only getter backed by the cached client. Bookmark responses may therefore be served from
     * disk, subject to their HTTP cache headers.
     */
    public final BookmarkingService getCachedBookmarkingService() {
        return cachedRetrofit.create(BookmarkingService.class);
    }

    public final RecentlyWatchedService getRecentlyWatchedService() {
        return retrofit.create(RecentlyWatchedService.class);
    }

    public final DownloadService getDownloadService() {
        return retrofit.create(DownloadService.class);
    }

    public final HeartbeatService getHeartbeatService() {
        return retrofit.create(HeartbeatService.class);
    }

    public final RegisterDeviceService getRegisterDeviceService() {
        return retrofit.create(RegisterDeviceService.class);
    }

    public final PlayService getPlayService() {
        return retrofit.create(PlayService.class);
    }
}
