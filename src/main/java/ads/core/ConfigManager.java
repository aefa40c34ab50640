/*
 * Fetches ad config away from the main thread and delivers the results on it. start() and
 * refresh() post a ConfigFetcher to a background HandlerThread. The fetcher calls the API
 * synchronously, applies the server settings, stores the token, then posts message 1 for a first
 * config or 2 for an update to mainHandler, or 3 on any failure. Message 1 hands the config to
 * SdkInjector, whose result comes back on injectHandler, which stores the adapter and informs the
 * listener. start() must run first because it supplies the context that injection uses.
 */
package ads.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import adapter.AdAdapter;
import api.ApiClient;
import api.RequestParams;
import api.ServerSettings;
import logging.Logger;
import model.ApiResponse;
import model.Config;
import model.ConfigData;
import model.NetworkInfo;

final class ConfigManager {

	private SdkInjector injector;

	private Handler mainHandler;

	private Logger log = Logger.getLogger(ConfigManager.class);

	private Handler backgroundHandler;

	private Context context;

	private ConfigListener listener;

	private AdAdapter adSdk;

	/**
	 * Code 101 carries the built adapter; any other code, such as the 100 that SdkInjector sends
	 * when it cannot run, is reported as a config failure.
	 */
	private Handler injectHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 101) {
				adSdk = (AdAdapter) msg.obj;
				listener.onConfigLoaded(adSdk);
			} else {
				listener.onConfigFailed();
			}
		}
	};

	interface ConfigListener {
		void onConfigLoaded(AdAdapter adSdk);
		void onConfigFailed();
	}

	ConfigManager(ConfigListener listener) {
		this.listener = listener;
		injector = new SdkInjector(injectHandler);
		// Bound to the main looper, so injection and adapter updates run on the main thread even
		// though the fetch runs in the background.
		mainHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// 1: first config, 2: config update, 3: retry after a failed request
				switch (msg.what) {
					case 1:
						injector.inject(context, (Config) msg.obj);
						break;
					case 2:
						Config config = (Config) msg.obj;
						adSdk.updateConfig(config);
						break;
					case 3:
						// A retry keeps its mode: it is an update if an adapter already exists and
						// a first load otherwise. 900000 ms is 15 minutes, and each failure
						// schedules another retry with no limit.
						scheduleConfigRequest(adSdk != null, 900000);
						break;
				}
			}
		};
		// A dedicated thread keeps the blocking execute() call off the main thread, and fetches
		// posted to it run one at a time in posting order.
		HandlerThread backgroundThread = new HandlerThread("BACKGROUND");
		backgroundThread.start();
		backgroundHandler = new Handler(backgroundThread.getLooper());
		log.debug("initialized");
	}

	void start(Context context) {
		this.context = context;
		scheduleConfigRequest(false, 0);
	}

	void refresh() {
		scheduleConfigRequest(true, 0);
	}

	private void scheduleConfigRequest(boolean updating, long delay) {
		log.debug("config request");
		backgroundHandler.postDelayed(new ConfigFetcher(updating), delay);
	}

	private class ConfigFetcher implements Runnable {

		private boolean updating;

		private Logger log = Logger.getLogger(getClass());

		ConfigFetcher(boolean updating) {
			this.updating = updating;
		}

		@Override
		public void run() {
			try {
				// The call is synchronous on the background thread; a null body or null data
				// throws here and takes the retry path below.
				ApiResponse<ConfigData> result = ApiClient.getConfig().execute().body();
				ServerSettings.apply(result.data.settings, result.data.mode == 1);
                if (result.data.networks != null && !result.data.networks.isEmpty()) {
                    StringBuilder networks = new StringBuilder();
                    for (NetworkInfo model : result.data.networks) networks.append(model.toString());
                    log.debug("config response networks " + networks.toString());
                } else {
                    log.debug("config response networks empty");
                }
				// The token goes into the shared RequestParams before the config message is
				// posted.
				RequestParams.token = result.token;
				Config config = new Config(result.data);
				if (updating) {
					mainHandler.sendMessage(Message.obtain(null, 2, config));
					log.debug("config updated");
					log.event(19,"config updated");
				} else {
					mainHandler.sendMessage(Message.obtain(null, 1, config));
					log.debug("config is done");
					log.event(18,"config is done");
				}
			} catch (Exception e) {
				log.debug("config is failed");
				log.event(20,"config is failed");
				mainHandler.sendEmptyMessage(3);
			}
		}

	}

}
