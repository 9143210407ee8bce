/*
 * Shows queued AutoText entries one after another as welcome rows in a ViewFlipper. A loop on a
 * single-thread executor takes the next entry every duration milliseconds, stores it in title and
 * sends a message to a handler bound to the looper of the thread that built this object. The
 * handler makes the flipper visible, fills a row view, adds it and flips to it, or hides the
 * flipper when the queue was empty. addText appends to the queue and starts the loop when it is
 * not running. stop ends the loop and clears the handler's list of reusable views.
 */
package com.velvera.live.room.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.solrenor.lib.FUIKit;
import com.velvera.base.widget.AutoText;
import com.velvera.live.R;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FlipperViewUtil {
    private static final int MESSAGE_CODE = 200;
    private static final int MESSAGE_CODE_GONE = 201;
    private ViewFlipper vf;
    private Context mCtx;
    private AutoText title;
    private boolean isRunning;
    /**
     * Pause in milliseconds between queue polls; it is separate from the flip interval of 3000 set
     * in the constructor.
     */
    private long duration = 3000;
    private ExecutorService executorService;
    private MyHandler handler = new MyHandler(this);

    private static class MyHandler extends Handler {
        /**
         * Row views in the order they were added, oldest first; the handler uses this list to
         * reuse the oldest view.
         */
        private LinkedList<View> itemViews = new LinkedList<>();

        /**
         * A weak reference, so pending messages do not keep the util strongly reachable.
         */
        final private WeakReference<FlipperViewUtil> mUtil;

        MyHandler(FlipperViewUtil util) {
            mUtil = new WeakReference<>(util);
        }

        @Override
        public void handleMessage(Message msg) {
            FlipperViewUtil util = mUtil.get();
            if (msg.what == MESSAGE_CODE) {
                View v;
                util.vf.setVisibility(View.VISIBLE);
                util.vf.getParent().requestLayout();
                AutoText item = util.title;
                // Reuse the oldest item view once more than 10 have been created
                if (itemViews.size() > 10) {
                    // Once 11 views are held, each new message detaches the oldest one, refills it
                    // and appends it again, so both the list and the flipper stay at 11 children.
                    v = itemViews.removeFirst();
                    util.vf.removeView(v);
                } else {
                    // Inflation needs the context given to the constructor to be an Activity.
                    LayoutInflater mLayoutInflater = ((Activity) util.mCtx).getLayoutInflater();
                    v = mLayoutInflater.inflate(R.layout.layout_chat_enter_in_nty, null);
                }
                updateView(v, item);
                itemViews.addLast(v);
                util.vf.addView(v);
                util.vf.showNext();
            } else if (msg.what == MESSAGE_CODE_GONE) {
                util.vf.setVisibility(View.GONE);
            }
        }

        public void updateView(final View v, final AutoText item) {
            TextView textView = v.findViewById(R.id.tvWelcome);
            // Levels 0 to 5 each pick a rank prefix; any other level leaves the text as it was,
            // which on a reused view is an earlier entry's text.
            if (item.level == 0) {
                textView.setText(item.getText());
            } else if (item.level == 1) {
                textView.setText(FUIKit.getString(R.string.levelBronze) + " " + item.getText());
            } else if (item.level == 2) {
                textView.setText(FUIKit.getString(R.string.levelSilver) + " " + item.getText());
            } else if (item.level == 3) {
                textView.setText(FUIKit.getString(R.string.levelGold) + " " + item.getText());
            } else if (item.level == 4) {
                textView.setText(FUIKit.getString(R.string.levelPlatinum) + "  " + item.getText());
            } else if (item.level == 5) {
                textView.setText(FUIKit.getString(R.string.levelDynamand) + "  " + item.getText());
            }
        }
    }

    private LinkedList<AutoText> mDatas = new LinkedList<>();

    /**
     * The initial entries are copied into this object's own queue. The flipper starts hidden, and
     * nothing is shown until start or addText is called.
     */
    public FlipperViewUtil(Context context, ViewFlipper viewFlipper, LinkedList<AutoText> datas) {
        mCtx = context;
        mDatas.addAll(datas);
        vf = viewFlipper;
        vf.setVisibility(View.GONE);
        vf.setInAnimation(context, R.anim.anim_marquee_in);
        vf.setOutAnimation(context, R.anim.anim_marquee_out);
        vf.setFlipInterval(3000);
    }

    public FlipperViewUtil setDuration(long d) {
        duration = d;
        return this;
    }

    public void start() {
        isRunning = true;
        startThread();
    }

    public void stop() {
        isRunning = false;
        if (executorService != null) {
            // shutdownNow interrupts the sleeping loop, which ends through InterruptedException.
            // The views already added stay inside the flipper.
            executorService.shutdownNow();
        }
        handler.itemViews.clear();
    }

    public boolean getIsRunning() {
        return isRunning;
    }

    public void addText(AutoText info) {
        // Locks the same monitor as the worker's poll, so adding and removing entries never
        // overlap.
        synchronized (mDatas) {
            mDatas.addLast(info);
        }
        if (!getIsRunning()) {
            start();
        }
    }

    private void startThread() {
        Thread mThread = new Thread(() -> {
            try {
                while (isRunning) {
                    AutoText next;
                    synchronized (mDatas) {
                        next = mDatas.pollFirst();
                    }
                    if (next != null) {
                        title = next;
                        handler.sendEmptyMessage(MESSAGE_CODE);
                    } else {
                        handler.sendEmptyMessage(MESSAGE_CODE_GONE);
                    }
                    // Each shown entry stays for at least duration milliseconds. While the queue
                    // stays empty, a hide message is sent on every cycle.
                    Thread.sleep(duration);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        });
        // A new executor is created after stop has shut the old one down. The Thread object is
        // only used as a Runnable here and is never started itself. A second start while the loop
        // runs queues another loop behind the first one on the same single thread.
        if (executorService == null || executorService.isShutdown()) {
            executorService = Executors.newSingleThreadScheduledExecutor();
        }
        executorService.execute(mThread);
    }
}
