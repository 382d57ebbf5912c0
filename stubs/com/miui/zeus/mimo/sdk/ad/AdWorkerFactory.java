// Stand-in for the Xiaomi ad SDK's worker factory: it fetches no ads. A worker's load() makes it
// ready and reports onAdLoaded on the main looper; show() puts a plain "AD" placeholder into its
// container and reports onAdPresent; a click on the placeholder reports onAdClick. Each call is
// logged under the tag "AdWorker".
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {
    private static final String TAG = "AdWorker";

    public static IAdWorker getAdWorker(final Context context, final ViewGroup container, final MimoAdListener listener, final AdType type) {
        Log.i(TAG, "getAdWorker " + type);
        return new IAdWorker() {
            private boolean ready = false;
            private TextView view = null;

            @Override
            public void load(String positionId) {
                Log.i(TAG, "load " + type + " " + positionId);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ready = true;
                        listener.onAdLoaded(1);
                    }
                });
            }

            @Override
            public void show() {
                Log.i(TAG, "show " + type);
                if (view == null) {
                    view = new TextView(context);
                    view.setText("AD");
                    view.setTextColor(Color.WHITE);
                    view.setBackgroundColor(Color.rgb(0x1e, 0x5a, 0xa0));
                    view.setGravity(Gravity.CENTER);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onAdClick();
                        }
                    });
                    container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
                }
                listener.onAdPresent();
            }

            @Override
            public void loadAndShow(String positionId) {
                load(positionId);
                show();
            }

            @Override
            public boolean isReady() {
                return ready;
            }

            @Override
            public void recycle() {
                Log.i(TAG, "recycle " + type);
                container.removeView(view);
                view = null;
            }
        };
    }
}
