/*
 * Runs a one-second countdown on its own thread that shrinks the game's progress bar and, at tick
 * 120, sends the activity's handler a SUBMIT or TIME_OUT message. The tick index, total, counting
 * flag and run flag are set from other threads through the setters, and sleepThread pauses
 * counting for 15 seconds. Each counted tick stops the music, writes a new bar width to the game
 * thread and advances nCount. The handler and game thread are captured once in the constructor.
 */
package com.norvolio.jewels.view;

import static com.norvolio.jewels.constant.ConstantData.SUBMIT;
import static com.norvolio.jewels.constant.ConstantData.TIME_OUT;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class CountThread extends Thread {

    /**
     * Also sets the divisor nTime - 1, so a value of 1 divides by zero.
     */
    private int nTime = 120;
    // Volatile: other threads change these while run() reads them.
    private volatile int nCount = 0;
    private volatile boolean isCount = true;
    private volatile boolean run = true;

    private JewelsView mJewelsView;
    private JewelsView.JewelsThread mThread;
    private Handler mHandler;

    public CountThread(JewelsView mJewelsView) {
        this.mJewelsView = mJewelsView;
        this.mHandler = mJewelsView.mActivity.handler;
        this.mThread = mJewelsView.getThread();
    }

    public void setCountIndex(int nCount) {
        this.nCount = nCount;
    }

    public void setRun(boolean run) {
        this.run = run;
    }

    public void setTime(int nTime) {
        this.nTime = nTime;
    }

    public void setCountStatus(boolean isCount) {
        this.isCount = isCount;
    }

    public boolean getCountStatus() {
        return isCount;
    }


    /**
     * Each call makes its own Timer, whose single task runs 15000 ms later, sets isCount true
     * again and cancels that Timer.
     */
    public void sleepThread(int time) {
        isCount = false;
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                isCount = true;
                timer.cancel();
            }
        };

        timer.schedule(task, 15000);
    }

    @Override
    public void run() {
        while (run) {
            while (nCount <= nTime) {
                // Taken before the sleep so the check below can tell whether this tick moved
                // nCount onto 120.
                int nLastCount = nCount;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    if (isCount) {
                        // stop the music.
                        PlayMusic mp = mThread.getMusic();
                        if (mp != null) {
                            mp.stopMusic();
                        }
                        // every one second, become low 1/time to process
                        try {
                            // Integer arithmetic truncates: with width 240 and nTime 120, nCount
                            // 60 gives 240 - 14400/119 = 240 - 121 = 119.
                            int disWidth = mThread.getProgressWidth()
                                    - mThread.getProgressWidth() * nCount
                                    / (nTime - 1);
                            // With the same numbers the formula would give 240 - 242 = -2 here, so
                            // the bar is set to exactly 0.
                            if (nCount == nTime) {
                                disWidth = 0;
                            }
                            mThread.setDecreaseWidth(disWidth);
                            nCount++;
                        } catch (ArithmeticException e) {
                            e.printStackTrace();// Division by zero;
                        }
                    }
                }
                // Sent once, on the tick that reaches 120, and not again while counting is off.
                if (nCount == 120 && nLastCount != 120) {
                    Message mes = new Message();
                    if (mJewelsView.mActivity.isTimeType) {
                        mes.what = SUBMIT;
                    } else {
                        mes.what = TIME_OUT;
                    }
                    mHandler.sendMessage(mes);
                    mJewelsView.setGameStatus(true);
                }
            }
        }
    }
}
