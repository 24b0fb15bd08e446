/*
 * Singleton that reruns registered tasks periodically through one Handler. schedule gives each
 * task a unique message code and posts it at once. Each time that code is delivered, the matching
 * task is cleared and executed, and the same code is posted again after the task's delay.
 * unschedule removes the task's entry, so its next delivery matches nothing and the cycle ends.
 */
package com.obnonia.commonlibs.net;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public enum TaskFreshLoop {
    INSTANCE;
    
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            // Stops at the first entry whose code matches, and a message with no matching entry
            // does nothing.
            for(MessageObtain hnd: mSchedules){
                if (hnd.handlemsg(msg)) {
                    break;
                }
            }
        }
    }; 
    
    private class MessageObtain {
        private int mWhat = 0;
        AsyncHttpTask mTask = null;
        private long mDelay;
        
        public MessageObtain(AsyncHttpTask task, long delayMillis){
            mTask = task;
            mDelay = delayMillis;
            // Codes come from a counter that only grows, so scheduling the same task twice starts
            // two independent loops, and unschedule removes only the first.
            mWhat = current_max;
            current_max++;
        }
        
        public void schedule() {
            mHandler.sendEmptyMessage(mWhat);
        }
        
        boolean handlemsg(Message msg) {
            boolean repeat = false;
            if (msg.what == mWhat) {
                mTask.clear();
                mTask.execute();
                mHandler.sendEmptyMessageDelayed(mWhat, mDelay);
                repeat = true;
            }
            return repeat;
        }
        
        public boolean isEqualTask(AsyncHttpTask task){
            return mTask == task;
        }
    }
    
    private int current_max = 0;
    
    private ArrayList<MessageObtain> mSchedules = new ArrayList<MessageObtain>(); 
    
    public void schedule(AsyncHttpTask task, long delayMillis){
        MessageObtain ob = new MessageObtain(task, delayMillis);
        
        mSchedules.add(ob);
        
        ob.schedule();
    }
    
    public void unschedule(AsyncHttpTask task){
        for(MessageObtain hnd: mSchedules){
            if(hnd.isEqualTask(task)){
                mSchedules.remove(hnd);
                break;
            }
        }
    }
}
