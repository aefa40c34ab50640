/*
 * Runs the ad lifecycle as a small state machine held in the int state, which every callback reads
 * or changes. prepare() moves from idle to preparing, writes device details into the shared
 * RequestParams fields and starts ConfigManager. ConfigManager returns a built AdAdapter through
 * configListener, and that adapter then reports back through sdkListener. When the adapter reports
 * initialized, state becomes ready, which show(), loadAd() and isAdLoaded() all require. Each
 * adapter event is passed on to the app's CaramelAdListener.
 */
package ads.core;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.caramelads.sdk.CaramelAdListener;
import com.caramelads.sdk.ConsentDialogListener;

import adapter.AdAdapter;
import api.ApiCallback;
import api.ApiClient;
import api.RequestParams;
import logging.LogHandler;
import logging.Logger;
import model.AdStatus;
import model.ApiResponse;
import retrofit2.Call;
import retrofit2.Response;

final class AdController {

	private ConfigManager configManager;

	private AdAdapter sdk;

	private CaramelAdListener listener;

	private Logger log = Logger.getLogger(AdController.class);

	// 0 idle, 1 preparing, 2 ready, 3 failed
	private int state = 0;

	/**
	 * On success this only stores the adapter and attaches sdkListener, so state stays at 1 until
	 * the adapter itself calls onInitialized. On failure state becomes 3, and since prepare() acts
	 * only in state 0, no new config fetch starts.
	 */
	private ConfigManager.ConfigListener configListener = new ConfigManager.ConfigListener() {
		@Override
		public void onConfigLoaded(AdAdapter adSdk) {
			sdk = adSdk;
			sdk.setListener(sdkListener);
		}
		@Override
		public void onConfigFailed() {
			state = 3;
			log.debug("failed");
			log.event(28,"failed");
			if (listener != null) listener.sdkFailed();
		}
	};

	/**
	 * Every forward checks listener for null because the app may call setListener late or never.
	 * onConfigUpdateRequired starts a fetch in update mode, whose result goes to the existing
	 * adapter's updateConfig rather than building a new one.
	 */
	private AdAdapter.Listener sdkListener = new AdAdapter.Listener() {
		@Override
		public void onConfigUpdateRequired() {
			configManager.refresh();
		}
		@Override
		public void onInitFailed() {
			state = 3;
			log.debug("failed");
			log.event(28,"failed");
			if (listener != null) listener.sdkFailed();
		}
		@Override
		public void onInitialized() {
			state = 2;
			log.debug("initialized");
			log.event(27,"initialized");
			if (listener != null) listener.sdkReady();
		}
		@Override
		public void onAdLoaded() {
			if (listener != null) listener.adLoaded();
		}
		@Override
		public void onAdOpened() {
			if (listener != null) listener.adOpened();
		}
		@Override
		public void onAdClicked() {
			if (listener != null) listener.adClicked();
		}
		@Override
		public void onAdClosed() {
			if (listener != null) listener.adClosed();
		}
		@Override
		public void onAdFailed(Throwable throwable) {
			// The throwable is dropped because the app callback takes no argument, and loadAd
			// passes null here anyway.
			if (listener != null) listener.adFailed();
		}
	};

	AdController() {
		configManager = new ConfigManager(configListener);
	}

	void prepare(Context context) {
		// Only the idle state proceeds, so repeated calls while preparing, ready or failed do
		// nothing and config is fetched at most once per controller.
		if (state == 0) {
			state = 1;
			// Device fields are filled before start() schedules the background fetch, so they are
			// already set when that fetch runs.
			applyDeviceInfo(context);
			configManager.start(context);
			log.debug("preparing...");
		}
	}

	private void applyDeviceInfo(Context context) {
		RequestParams.packageName = context.getPackageName();
		RequestParams.deviceId = SdkUtils.getDeviceId(context);
		RequestParams.advertisingId = SdkUtils.getAdvertisingId(context);
		RequestParams.osVersion = String.valueOf(Build.VERSION.SDK_INT);
		RequestParams.sdkVersion = "10.10.1.0";
	}

	void show() {
		// Both checks fail silently: the app gets no callback when state is not ready or
		// ShowLimiter refuses.
		if (state != 2) return;
		if (!ShowLimiter.canShow()) return;
		sdk.show();
	}

	void loadAd(final Activity activity) {
		if (state == 2) {
			ApiClient.getAdStatus()
				.enqueue(new ApiCallback<AdStatus>() {
					@Override
					protected void onResult(ApiResponse<AdStatus> response, Response rawResponse) {
						// A status of zero or above allows loading, while a negative one is
						// reported through sdkListener, so the app sees the same adFailed as for a
						// network error.
						if (response.data.status >= 0) {
							sdk.load(activity);
						} else {
                            sdkListener.onAdFailed(null);
						}
					}
					@Override
					public void onFailure(Call<ApiResponse<AdStatus>> call, Throwable t) {
						sdkListener.onAdFailed(null);
					}
				});
		}
	}

	void setListener(CaramelAdListener listener) {
		this.listener = listener;
		// A listener set after the SDK is ready gets sdkReady replayed at once, so it does not
		// miss the event.
		if (state == 2 && listener != null) listener.sdkReady();
	}

	void showConsentForm(final Context activity, boolean tagForChildDirectedTreatment, final ConsentDialogListener listener) {
		// The adapter exists only after config loads, so an earlier call returns without calling
		// the consent listener.
		if (sdk == null) return;
		sdk.showConsentForm(activity, tagForChildDirectedTreatment, new AdAdapter.ConsentCallback() {
			@Override
			public void onConsentFormOpened() {
				if (listener != null) listener.onConsentFormOpened();
			}

			@Override
			public void onError(String error) {
				if (listener != null) listener.onError(error);
			}
		});
	}

	void setLogHandler(LogHandler logHandler) {
		Logger.setHandler(logHandler);
	}

	boolean isAdLoaded() {
		// State 2 is reached only through sdkListener, which is attached to sdk in onConfigLoaded,
		// so sdk is set whenever it is dereferenced here.
		return state == 2 && sdk.isAdLoaded();
	}

}
