package com.android.apps.repository.config;

import android.content.Context;
import android.util.Log;

import c.a.f.b.a_2;
import c.a.f.b.d_2;
import c.a.f.d.f_2;
import c.a.f.h.b_2;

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

import kotlin.a.r;
import kotlin.e.b.g;
import kotlin.k.q;
import kotlin.l;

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

    private Config parseConfigFromCached() {
        String str = (String) PreferencesExtensionsKt.get(Preferences.INSTANCE.getDefault(),
                PREFS_KEY_CONFIG_DATA, "");
        str = (String) (str.length() > 0 ? str : null);

        return str != null ? MissionManager.INSTANCE.getGson().
                fromJson(str, Config.class) : null;
    }

    private String readConfigFromAssets(Context context) {
        return FunctionsKt.readAssets(context, "config.json");
    }

    private Config readConfigStringFromCachedOrAssets(Context context) {
        String str = (String) PreferencesExtensionsKt.get(Preferences.INSTANCE.getDefault(),
                PREFS_KEY_CONFIG_DATA, "");
        str = (String) (str.length() > 0 ? str : null);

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

    public d_2<Config> fetchConfig(final Context context, boolean isNetworkAvailable) {
        kotlin.e.b.l.d(context, "context");
        if (isNetworkAvailable) {
            d_2 flowable = d_2.a(ConfigFetcher.INSTANCE, a_2.LATEST)
                    .b(b_2.b())
                    .a(ConfigFetchLogger.INSTANCE)
                    .a(new c.a.f.d.d_2<Config>() {

                        public final void accept(Config config) {
                            _config = config;
                            PreferencesExtensionsKt.put(Preferences.INSTANCE.getDefault(),
                                    PREFS_KEY_CONFIG_DATA, new Gson().toJson(config));
                        }
                    })
                    .c(new f_2<Throwable, Config>() {
                        public Config apply(Throwable e) {
                            Log.d("UIConfig", "Failed to retrieved", e);
                            Config config = readConfigStringFromCachedOrAssets(context);
                            _config = config;
                            return config;
                        }
                    });
            kotlin.e.b.l.a(flowable, "Flowable\n               \u2026  }\n                    }");
            return flowable;
        } else {
            d_2 flowable = d_2.a((Callable) (new Callable() {
                public final Config call() {
                    Config config = ConfigRepository.this.readConfigStringFromCachedOrAssets(context);
                    _config = config;
                    return config;
                }
            }));
            kotlin.e.b.l.a(flowable, "Flowable.fromCallable {\n\u2026          }\n            }");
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
        return list != null ? list : r.a();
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
        kotlin.e.b.l.d(countryCode, "countryCode");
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
        kotlin.e.b.l.d(location, "location");
        kotlin.e.b.l.d(langCode, "langCode");
        Iterable<Sources> itSources = getConfig().getSources();
        if (itSources != null) {
            for (Sources sources : itSources) {
                List<String> code = sources.getCodes();
                if (code != null) {
                    if (code.contains(location)
                            || q.a((CharSequence) langCode, (CharSequence) sources.getLangCode(), true)) {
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
        kotlin.e.b.l.d(countryCode, "countryCode");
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
        kotlin.e.b.l.d(countryCode, "countryCode");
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

        Iterator<Sources> it = itSources.iterator();
        Sources sources = null;

        while (it.hasNext()) {
            Sources next = it.next();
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
        kotlin.e.b.l.d(sources, "sources");
        return (String) getConfig().getZoomScript().get(sources);
    }

    public boolean isEnableSubscription() {
        return kotlin.e.b.l.a("subscription", (Object) getConfig().getPaymentMethod())
                && getSubscriptionSku().length() > 0;
    }

    public boolean isForceUpdate() {
        return getConfig().getForceUpdate().getEnable();
    }

    public boolean isMissionEnabled(String countryCode) {
        kotlin.e.b.l.d(countryCode, "countryCode");
        List<String> missionCountries = getConfig().getMissionCountries();
        return missionCountries != null && (missionCountries.contains(countryCode) || missionCountries.contains("all"));
    }

    public boolean isNewReadingView(String url) {
        kotlin.e.b.l.d(url, "url");
        String lang = !q.a((CharSequence) url, (CharSequence) "https://mangakakalot.com/", false, 2, (Object) null)
                && !q.a((CharSequence) url, (CharSequence) "https://manganelo.com/", false, 2, (Object) null)
                ? !q.a((CharSequence) url, (CharSequence) "https://www.nettruyen.com/", false, 2, (Object) null)
                && !q.a((CharSequence) url, (CharSequence) "https://nhattruyen.com/", false, 2, (Object) null)
                && !q.a((CharSequence) url, (CharSequence) "https://truyenchon.com/", false, 2, (Object) null)
                ? q.a((CharSequence) url, (CharSequence) "https://loveheaven.net/", false, 2, (Object) null)
                ? "ja" : "" : "vi" : "en";
        String isNewVersion = null;
        Iterable<Sources> itSources = getConfig().getSources();
        if (itSources != null) {
            Iterator<Sources> iterator = itSources.iterator();
            Sources srcItem = null;

            while (iterator.hasNext()) {
                Sources next = iterator.next();
                if (q.b(next.getLangCode(), lang, true)) {
                    srcItem = next;
                    break;
                }
            }

            if (srcItem != null) {
                isNewVersion = srcItem.getReadingView();
            }
        }

        return q.b(isNewVersion, "v1", false, 2, null)
                || (isNewVersion != null && isNewVersion.length() != 0);
    }

    public boolean isPaymentPaypal(String countryCode) {
        kotlin.e.b.l.d(countryCode, "countryCode");
        List<String> countries = getPaypalIAPCountries();
        return countries.contains(countryCode)
                || countries.contains("all");
    }

    public boolean isSourceHasReadingView(String source) {
        kotlin.e.b.l.d(source, "source");
        String isNewVersion = null;
        Iterable<Sources> itSources = getConfig().getSources();
        if (itSources != null) {
            Iterator<Sources> iterator = itSources.iterator();
            Sources srcItem = null;

            while (iterator.hasNext()) {
                Sources next = iterator.next();
                if (q.b(next.getLangCode(), source, true)) {
                    srcItem = next;
                    break;
                }
            }

            if (srcItem != null) {
                isNewVersion = srcItem.getReadingView();
            }
        }
        return q.b(isNewVersion, "v1", false, 2, null)
                || (isNewVersion != null && isNewVersion.length() != 0);
    }

    public boolean isSupportSource(String location,
                                   String langCode) {
        kotlin.e.b.l.d(location, "location");
        kotlin.e.b.l.d(langCode, "langCode");
        Iterable<Sources> itSources = getConfig().getSources();
        if (itSources != null) {
            for (Sources sources : itSources) {
                List<String> code = sources.getCodes();
                if (code != null) {
                    if (code.contains(location)
                            || q.a((CharSequence) sources.getLangCode(), (CharSequence) langCode, false, 2, (Object) null)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isSupportedCountry(String countryCode) {
        kotlin.e.b.l.d(countryCode, "countryCode");
        List<String> countries = getCountries();
        return countries.contains(countryCode)
                || countries.contains("all");
    }

    // Var for Test/Release
    public boolean isTesting() {
        return getConfig().getTesting() == 1;
    }

    @l(
            d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\u0002\b\u0004\b\u0086\u0001\u0018\u00002\b\u0012\u0004\u0012\u00020\u00000\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002j\u0002\b\u0003j\u0002\b\u0004\u00a8\u0006\u0005",
            d2 = {"Lcom/android/apps/repository/config/ConfigRepository$PaymentMethod;", "", "(Ljava/lang/String;I)V", "GOOGLE", "PAYPAL", "app_automation"},
            mv = {1, 1, 16}
    )
    public static enum PaymentMethod {
        GOOGLE,
        PAYPAL;

        private PaymentMethod() {
        }
    }

    @l(
            d1 = "\0 \n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\r\u001a\u00020\bR\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082T\u00a2\u0006\u0002\n\0R\u0010\u0010\u0007\u001a\u0004\u0018\u00010\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u000e",
            d2 = {"Lcom/android/apps/repository/config/ConfigRepository$Companion;", "", "()V", "CONFIG", "", "DEFAULT_TIMEOUT", "", "INSTANCE", "Lcom/android/apps/repository/config/ConfigRepository;", "KEY_DEFAULT", "PREFS_KEY_CONFIG_DATA", "PREFS_PREFIX", "URL", "getInstance", "app_automation"},
            mv = {1, 1, 16}
    )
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

        public Companion(g marker) {
            this();
        }
    }
}
