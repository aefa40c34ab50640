/*
 * Builds the ad adapter from a config and posts it to the given handler as message 101. inject()
 * stores the context and config in fields and passes itself to SdkUtils.execute, which leads to
 * run() and the factory call. If execute throws, message 100 is sent with the config instead.
 * Because the fields are shared, a later inject() overwrites what an earlier pending run reads.
 */
package ads.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import adapter.AdAdapter;
import factory.AdapterFactory;
import logging.Logger;
import model.Config;

class SdkInjector implements Runnable {

    private Handler handler;

    private Context context;

    private Config config;

    private Logger log = Logger.getLogger(getClass());

    SdkInjector(Handler handler) {
        this.handler = handler;
    }

    private void sendInjectedResult() {
        AdAdapter adSdk = new AdapterFactory().create(config);
        handler.sendMessage(Message.obtain(null, 101, adSdk));
    }

    void inject(Context context, Config config) {
        this.context = context;
        this.config = config;
        try {
            log.event(17,"injected");
            log.debug("injected");
            SdkUtils.execute(this);
        } catch (Exception e) {
            Message msg = Message.obtain(null, 100, this.config);
            handler.sendMessage(msg);
            log.event(15,"can't inject");
            log.debug("can't inject");
        }
    }

    @Override
    public void run() {
        log.debug("Injector run");
        sendInjectedResult();
    }
}
