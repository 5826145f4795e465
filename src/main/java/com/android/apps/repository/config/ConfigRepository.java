package com.android.apps.repository.config;

import android.content.Context;
import android.util.Log;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import com.android.apps.extensions.FunctionsKt;
import com.android.apps.repository.config.Config.InternalAd.DataAds;
import com.android.apps.repository.config.Config.Sources;
import com.android.apps.utils.prefs.Preferences;
import com.android.apps.utils.prefs.PreferencesExtensionsKt;
import com.android.library.force.action.models.ForceActionModel;
import com.apps.library.missions.MissionManager;
import com.apps.library.missions.model.MissionInfo;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ConfigRepository {
    private static ConfigRepository INSTANCE;
    private Config _config;
    private static final String PREFS_KEY_CONFIG_DATA = "com.android.apps.utils.default.UIConfig.data";
    private static final String PREFS_PREFIX = "com.android.apps.utils.default";
    private static final int DEFAULT_TIMEOUT = 7000;

    private static final String CONFIG = "config";
    private static final String URL = "https://config.example/json/app_config.json";
    private static final String KEY_DEFAULT = "default";
    public static final Companion Companion = new Companion(null);

    public static ConfigRepository getInstance() {
        return Companion.getInstance();
    }

    public static ConfigRepository getInstance(Context context) {
        return Companion.getInstance();
    }

    private Config parseConfigFromCached() {
        String str = PreferencesExtensionsKt.get(Preferences.INSTANCE.getDefault(),
                PREFS_KEY_CONFIG_DATA, "");
        str = str.length() > 0 ? str : null;

        return str != null ? MissionManager.INSTANCE.getGson().
                fromJson(str, Config.class) : null;
    }

    private String readConfigFromAssets(Context context) {
        return FunctionsKt.readAssets(context, "config.json");
    }

    private Config readConfigStringFromCachedOrAssets(Context context) {
        String str = PreferencesExtensionsKt.get(Preferences.INSTANCE.getDefault(),
                PREFS_KEY_CONFIG_DATA, "");
        str = str.length() > 0 ? str : null;

        if (str == null) {
            str = readConfigFromAssets(context);
            PreferencesExtensionsKt.put(Preferences.INSTANCE.getDefault(),
                    PREFS_KEY_CONFIG_DATA, str);
        }
        return MissionManager.INSTANCE.getGson().
                fromJson(str, Config.class);
    }

    public boolean enableSentry() {
        Boolean b = getConfig().getSentry();
        return b != null ? b : true;
    }

    public Flowable<Config> fetchConfig(final Context context, boolean isNetworkAvailable) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        if (isNetworkAvailable) {
            Flowable flowable = Flowable.create(ConfigFetcher.INSTANCE, BackpressureStrategy.LATEST)
                    .subscribeOn(Schedulers.io())
                    .doOnNext(ConfigFetchLogger.INSTANCE)
                    .doOnNext(new Consumer<Config>() {

                        public final void accept(Config config) {
                            _config = config;
                            PreferencesExtensionsKt.put(Preferences.INSTANCE.getDefault(),
                                    PREFS_KEY_CONFIG_DATA, new Gson().toJson(config));
                        }
                    })
                    .onErrorReturn(new Function<Throwable, Config>() {
                        public Config apply(Throwable e) {
                            Log.d("UIConfig", "Failed to retrieved", e);
                            Config config = readConfigStringFromCachedOrAssets(context);
                            _config = config;
                            return config;
                        }
                    });
            Intrinsics.checkExpressionValueIsNotNull(flowable, "Flowable\n               \u2026  }\n                    }");
            return flowable;
        } else {
            Flowable flowable = Flowable.fromCallable(new Callable() {
                public final Config call() {
                    Config config = ConfigRepository.this.readConfigStringFromCachedOrAssets(context);
                    _config = config;
                    return config;
                }
            });
            Intrinsics.checkExpressionValueIsNotNull(flowable, "Flowable.fromCallable {\n\u2026          }\n            }");
            return flowable;
        }
    }

    public String forceUpdateTargetPackage() {
        return getConfig().getForceUpdate().getPackageID();
    }

    public boolean getAdsBackFromReading() {
        return getConfig().getAds().getBackFromReading();
    }

    public boolean getAdsSearch() {
        return getConfig().getAds().getSearch();
    }

    public boolean getCaptcha() {
        return getConfig().getCaptcha();
    }

    public Config getConfig() {
        Config config = _config;
        if (config == null) {
            config = parseConfigFromCached();
        }
        return config != null
                ? config
                : Config.Companion.getEmpty();
    }

    public List<String> getCountries() {
        return getConfig().getCountries();
    }

    public String getDefaultCountryCode() {
        return getConfig().getDefaultCountryCode();
    }

    public String getEmail() {
        return getConfig().getEmail();
    }

    public boolean getEnableIAP() {
        Boolean b = getConfig().getEnableIAP();
        return b != null ? b : false;
    }

    public List<ForceActionModel> getForceActions() {
        List<ForceActionModel> list = getConfig().getForceActions();
        return list != null ? list : CollectionsKt.emptyList();
    }

    public String getIAPProVersion() {
        return isEnableSubscription()
                ? getSubscriptionSku()
                : getConfig().getIapProVersion();
    }

    public String getIAPProVersionSKU() {
        return getConfig().getIapProVersion();
    }

    public String getIMGHeaderLeftMenu() {
        return getConfig().getImgHeaderLeftMenu();
    }

    public DataAds getInternalAd(String countryCode) {
        Intrinsics.checkParameterIsNotNull(countryCode, "countryCode");
        if (!getConfig().getInternalAd().getEnable()) {
            return null;
        }

        Map<String, DataAds> ads = getConfig()
                .getInternalAd().getAds();

        DataAds dataAds = ads.get(countryCode);
        return dataAds != null ? dataAds : ads.get("default");
    }

    public String getLanguageFromSources(String location,
                                         String langCode) {
        Intrinsics.checkParameterIsNotNull(location, "location");
        Intrinsics.checkParameterIsNotNull(langCode, "langCode");
        Iterable<Sources> itSources = getConfig().getSources();
        if (itSources != null) {
            for (Sources sources : itSources) {
                List<String> code = sources.getCodes();
                if (code != null) {
                    if (code.contains(location)
                            || StringsKt.contains(langCode, sources.getLangCode(), true)) {
                        return sources.getLangCode();
                    }
                }
            }
        }

        return getSourceDefault();
    }

    public int getMaxHeight() {
        Integer i = getConfig().getMaxHeight();
        return i != null ? i : 5000;
    }

    public MissionInfo getMissions(String countryCode) {
        Intrinsics.checkParameterIsNotNull(countryCode, "countryCode");
        if (!isMissionEnabled(countryCode)) {
            return null;
        }
        Map<String, MissionInfo> missions = getConfig().getMissions();
        if (missions == null) {
            return null;
        }
        MissionInfo info = missions.get(countryCode);
        return info != null ? info : missions.get("default");
    }

    public String getMoreAppPublisher() {
        return getConfig().getMoreApps();
    }

    public ConfigRepository.PaymentMethod getPaymentMethod(String countryCode) {
        Intrinsics.checkParameterIsNotNull(countryCode, "countryCode");
        return isPaymentPaypal(countryCode) && !isEnableSubscription() ? PaymentMethod.PAYPAL
                : PaymentMethod.GOOGLE;
    }

    public List<String> getPaypalIAPCountries() {
        return getConfig().getPaypalIAPCountries();
    }

    public List<Float> getPaypalPrice() {
        return getConfig().getPaypalIAPPrice();
    }

    public int getRateAtStartup() {
        return getConfig().getRateAtStartup();
    }

    public boolean getShowNewUpdate() {
        Boolean b = getConfig().getShowNewUpdate();
        return b != null ? b : false;
    }

    public String getSlackWebHook() {
        String hook = getConfig().getSlackWebHook();
        return hook != null ? hook : "";
    }

    public String getSlackWebHookDebug() {
        String hook = getConfig().getSlackWebHookDebug();
        return hook != null ? hook : "";
    }

    public String getSlackWekHookURL() {
        return getSlackWebHook();
    }

    public String getSourceDefault() {
        Iterable<Sources> itSources = getConfig().getSources();
        if (itSources == null)
            return "en";

        Iterator<Sources> iterator = itSources.iterator();
        Sources sources = null;

        while (iterator.hasNext()) {
            Sources next = iterator.next();
            if (next.isDefault()) {
                sources = next;
                break;
            }
        }

        String langCode = sources != null ? sources.getLangCode() : null;
        return langCode != null ? langCode : "en";
    }

    public List<Sources> getSources() {
        return getConfig().getSources();
    }

    public String getSubscriptionSku() {
        String sku = getConfig().getSubscriptionSku();
        return sku != null ? sku : "";
    }

    public int getTrialTime() {
        Integer i = getConfig().getTrialTime();
        return i != null ? i : 0;
    }

    public String getWebsite() {
        return getConfig().getWebsite();
    }

    public String getZoomScript(String sources) {
        Intrinsics.checkParameterIsNotNull(sources, "sources");
        return (String) getConfig().getZoomScript().get(sources);
    }

    public boolean isEnableSubscription() {
        return Intrinsics.areEqual("subscription", getConfig().getPaymentMethod())
                && getSubscriptionSku().length() > 0;
    }

    public boolean isForceUpdate() {
        return getConfig().getForceUpdate().getEnable();
    }

    public boolean isMissionEnabled(String countryCode) {
        Intrinsics.checkParameterIsNotNull(countryCode, "countryCode");
        List<String> missionCountries = getConfig().getMissionCountries();
        return missionCountries != null && (missionCountries.contains(countryCode) || missionCountries.contains("all"));
    }

    public boolean isNewReadingView(String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        String lang = !StringsKt.contains(url, "https://mangakakalot.com/", false)
                && !StringsKt.contains(url, "https://manganelo.com/", false)
                ? !StringsKt.contains(url, "https://www.nettruyen.com/", false)
                && !StringsKt.contains(url, "https://nhattruyen.com/", false)
                && !StringsKt.contains(url, "https://truyenchon.com/", false)
                ? StringsKt.contains(url, "https://loveheaven.net/", false)
                ? "ja" : "" : "vi" : "en";
        String readingView = null;
        Iterable<Sources> itSources = getConfig().getSources();
        if (itSources != null) {
            Iterator<Sources> iterator = itSources.iterator();
            Sources srcItem = null;

            while (iterator.hasNext()) {
                Sources next = iterator.next();
                if (StringsKt.equals(next.getLangCode(), lang, true)) {
                    srcItem = next;
                    break;
                }
            }

            if (srcItem != null) {
                readingView = srcItem.getReadingView();
            }
        }

        return StringsKt.equals(readingView, "v1", false)
                || (readingView != null && readingView.length() != 0);
    }

    public boolean isPaymentPaypal(String countryCode) {
        Intrinsics.checkParameterIsNotNull(countryCode, "countryCode");
        List<String> countries = getPaypalIAPCountries();
        return countries.contains(countryCode)
                || countries.contains("all");
    }

    public boolean isSourceHasReadingView(String source) {
        Intrinsics.checkParameterIsNotNull(source, "source");
        String readingView = null;
        Iterable<Sources> itSources = getConfig().getSources();
        if (itSources != null) {
            Iterator<Sources> iterator = itSources.iterator();
            Sources srcItem = null;

            while (iterator.hasNext()) {
                Sources next = iterator.next();
                if (StringsKt.equals(next.getLangCode(), source, true)) {
                    srcItem = next;
                    break;
                }
            }

            if (srcItem != null) {
                readingView = srcItem.getReadingView();
            }
        }
        return StringsKt.equals(readingView, "v1", false)
                || (readingView != null && readingView.length() != 0);
    }

    public boolean isSupportSource(String location,
                                   String langCode) {
        Intrinsics.checkParameterIsNotNull(location, "location");
        Intrinsics.checkParameterIsNotNull(langCode, "langCode");
        Iterable<Sources> itSources = getConfig().getSources();
        if (itSources != null) {
            for (Sources sources : itSources) {
                List<String> code = sources.getCodes();
                if (code != null) {
                    if (code.contains(location)
                            || StringsKt.contains(sources.getLangCode(), langCode, false)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isSupportedCountry(String countryCode) {
        Intrinsics.checkParameterIsNotNull(countryCode, "countryCode");
        List<String> countries = getCountries();
        return countries.contains(countryCode)
                || countries.contains("all");
    }

    // Var for Test/Release
    public boolean isTesting() {
        return getConfig().getTesting() == 1;
    }

    public static enum PaymentMethod {
        GOOGLE,
        PAYPAL;

        private PaymentMethod() {
        }
    }

    public static final class Companion {
        public final ConfigRepository getInstance() {
            ConfigRepository repository;
            if (ConfigRepository.INSTANCE == null) {
                synchronized (ConfigRepository.class) {
                    ConfigRepository instance = ConfigRepository.INSTANCE;
                    if (instance == null) {
                        ConfigRepository configRepository = new ConfigRepository();
                        ConfigRepository.INSTANCE = configRepository;
                        instance = configRepository;
                    }

                    repository = instance;
                }
            } else {
                repository = ConfigRepository.INSTANCE;
            }

            return repository;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
