/*
 * Drives a fingerprint module through native methods by running each request on one background
 * HandlerThread, then posting the finished request back to a caller-supplied Handler. connect
 * opens the device, starts the worker and reads the version. sendRequest queues an FpRequest onto
 * the worker, whose handler switches on req.a, fills defaults and buffers, calls the matching
 * native method and stores its int result in req.b. The same request object then goes to the
 * handler given to setHandler. stop ends the worker and closes the device. open, get_version and
 * close run on the calling thread.
 */
package com.seltevo.api;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.microsoft.clarity.j5.FpRequest;

public class FpDevice {


    /**
     * Read once in connect via get_version and reported by getVersionString divided by ten.
     */
    private byte version;
    /**
     * Worker thread created by connect and cleared by stop; sendRequest needs it non-null.
     */
    private ProcessThread processThread = null;
    /**
     * Callback handler set by setHandler; the worker posts every completed request here.
     */
    private Handler handler;


    static {
        // Runs when the class is initialised, so the native library is loaded before any native
        // method below can be called.
        System.loadLibrary("fingerprint-lib");
    }

    /**
     * Single worker whose looper handles one message at a time, so the native operations
     * dispatched here never overlap each other.
     */
    private class ProcessThread extends HandlerThread{
        /**
         * Written on the worker thread in onLooperPrepared and read by sendRequest on the caller's
         * thread; volatile makes that write visible there. It stays null until the looper is
         * ready.
         */
        public volatile Handler handler;
        public ProcessThread() {
            // The second argument is the Android thread priority; 10 matches
            // Process.THREAD_PRIORITY_BACKGROUND.
            super("ProcessThread",10);
        }
        protected void onLooperPrepared() {
            super.onLooperPrepared();
            // Built here because the looper only exists once the thread runs; every message
            // handled here must carry an FpRequest in obj or the cast fails.
            handler=new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    FpRequest req = (FpRequest) msg.obj;
                    Message message;
                    // Each case calls one native method, stores its return in req.b and posts the
                    // same object to the callback handler. A value matching no case is dropped
                    // without any reply.
                    switch (req.a)
                    {
                        case 42289:
                        case 42242:
                            // A zero req.c is replaced by 20 before the native call; any non-zero
                            // value passes through unchanged.
                            if(req.c==0) req.c=20;
                            // A fresh 256*360 = 92160-byte buffer is attached for every capture,
                            // replacing whatever req.i held.
                            req.i=new byte[256*360];
                            req.b=capture(req);
                            message=Message.obtain();
                            message.obj=req;
                            FpDevice.this.handler.sendMessage(message);
                            break;
                        case 42241:
                            req.b=detect();
                            message=Message.obtain();
                            message.obj=req;
                            FpDevice.this.handler.sendMessage(message);
                            break;
                        case 42243:
                            req.b=enroll(req);
                            message=Message.obtain();
                            message.obj=req;
                            FpDevice.this.handler.sendMessage(message);
                            break;
                        case 42244:
                            req.b=match(req);
                            message=Message.obtain();
                            message.obj=req;
                            FpDevice.this.handler.sendMessage(message);
                            break;
                        case 42245:
                            req.b=search(req);
                            message=Message.obtain();
                            message.obj=req;
                            FpDevice.this.handler.sendMessage(message);
                            break;
                        case 42246:
                            req.b=number_of_template(req);
                            message=Message.obtain();
                            message.obj=req;
                            FpDevice.this.handler.sendMessage(message);
                            break;
                        case 42247:
                            if(req.c==0) req.c=20;
                            req.b=get_feature(req);
                            message=Message.obtain();
                            message.obj=req;
                            FpDevice.this.handler.sendMessage(message);
                            break;
                        case 42248:
                            // Fresh 384-byte buffer in req.j, handed to get_saved_feature through
                            // the request object.
                            req.j = new byte[1*384];
                            req.b=get_saved_feature(req);
                            message=Message.obtain();
                            message.obj=req;
                            FpDevice.this.handler.sendMessage(message);
                            break;
                        case 42249:
                            req.b=delete_all();
                            message=Message.obtain();
                            message.obj=req;
                            FpDevice.this.handler.sendMessage(message);
                            break;
                        case 42250:
                            req.b=delete(req.d);
                            message=Message.obtain();
                            message.obj=req;
                            FpDevice.this.handler.sendMessage(message);
                            break;
                        case 42251:
                            req.b=get_image_feature(req);
                            message=Message.obtain();
                            message.obj=req;
                            FpDevice.this.handler.sendMessage(message);
                            break;
                        case 42252:
                            if(req.c==0) req.c=20;
                            req.b=match_feature(req);
                            message=Message.obtain();
                            message.obj=req;
                            FpDevice.this.handler.sendMessage(message);
                            break;
                        case 42253:
                            if(req.c==0) req.c=20;
                            req.b=search_feature(req);
                            message=Message.obtain();
                            message.obj=req;
                            FpDevice.this.handler.sendMessage(message);
                            break;
                        case 42254:
                            // Collects three 384-byte results into one 1152-byte array in req.k.
                            req.k = new byte[3*384];
                            for (int i=0; i<3; i++){
                                // req.h takes the values 1, 2 and 3 for the three calls.
                                req.h=i+1;
                                req.b=get_saved_feature(req);
                                // On the first non-zero result the loop stops, req.b keeps that
                                // code and the later slots of req.k stay zero; the reply is still
                                // posted.
                                if(req.b!=0){
                                    break;
                                }
                                // Copies 384 bytes from req.j into slot i, at offsets 0, 384 and
                                // 768; req.j must hold at least 384 bytes or arraycopy throws.
                                System.arraycopy(req.j, 0, req.k, i * 384, 384);
                            }
                            message=Message.obtain();
                            message.obj=req;
                            FpDevice.this.handler.sendMessage(message);
                            break;
                        case 42255:
                            req.b=store_template(req);
                            message=Message.obtain();
                            message.obj=req;
                            FpDevice.this.handler.sendMessage(message);
                            break;
                        case 42256:
                            req.b=get_id_list(req);
                            message=Message.obtain();
                            message.obj=req;
                            FpDevice.this.handler.sendMessage(message);
                            break;
                        case 42257:
                            if(req.c==0) req.c=20;
                            req.b=get_iso_feature(req);
                            message=Message.obtain();
                            message.obj=req;
                            FpDevice.this.handler.sendMessage(message);
                            break;
                        case 42258:
                            req.b=get_iso_image_feature(req);
                            message=Message.obtain();
                            message.obj=req;
                            FpDevice.this.handler.sendMessage(message);
                            break;
                        case 42259:
                            if(req.c==0) req.c=20;
                            req.b=match_iso_feature(req);
                            message=Message.obtain();
                            message.obj=req;
                            FpDevice.this.handler.sendMessage(message);
                            break;
                        case 42260:
                            req.b=search_iso_feature(req);
                            message=Message.obtain();
                            message.obj=req;
                            FpDevice.this.handler.sendMessage(message);
                        default:
                            break;
                    }
                }
            };
        }
    }

    /**
     * 停止处理线程并关闭模块板
     */
    public void stop(){
        if(processThread!=null) {
            // quit discards messages still queued, so pending requests get no reply.
            processThread.quit();
            try {
                // Waits for the worker to finish its current native call, so close never runs
                // alongside an operation.
                processThread.join();
                processThread=null;
                close();
            } catch (InterruptedException e) {
                // If interrupted, processThread stays set and close is not called.
                e.printStackTrace();
            }
        }
    }

    /**
     * 模块板版本号 模块板版本
     * @return
     */
    public String getVersionString(){
        // Divides by ten as a float: a version byte of 25 gives "2.5" and 10 gives "1.0". Since
        // byte is signed, results range from -12.8 to 12.7.
        return String.valueOf(version/10f);
    }

    /**
     * 连接模块板
     * @return
     */
    public int connect() {
        // The error code from open is returned, but the worker still starts and get_version still
        // runs whatever open returned.
        int errorCode = open();
        processThread = new ProcessThread();
        processThread.start();
        // Called on the caller's thread, not on the worker.
        version = get_version();
        return errorCode;
    }

    /**
     * 发送任务
     * @param req
     */
    public void sendRequest(FpRequest req){
        Message message = Message.obtain();
        message.obj = req;
        // Uses the handler created in onLooperPrepared on the worker thread. Until that handler
        // exists, the message is queued on the worker looper and handed to it there, keeping
        // the order of requests. This needs connect to have been called first.
        final ProcessThread thread = processThread;
        Handler target = thread.handler;
        if (target == null) {
            // getLooper waits until the worker's looper exists, so this fallback handler is bound
            // to the same queue as the real one.
            target = new Handler(thread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // By the time this runs on the worker, onLooperPrepared has set
                    // thread.handler, so the request reaches the same switch.
                    thread.handler.handleMessage(msg);
                    return true;
                }
            });
        }
        target.sendMessage(message);
    }

    /**
     * 设置回调
     * @param handler
     */
    public void setHandler(Handler handler){
        // Must be set before any request completes, since the worker posts each result straight to
        // this handler.
        this.handler =handler;
    }

    /**
     * Native entry points from fingerprint-lib; within this class, all but open, close and
     * get_version are called only from the worker's switch.
     */
    public native int capture(Object data);
    public native int detect();
    public native byte get_version();
    public native int open();
    public native void close();

    public native int enroll(Object data);
    public native int match(Object data);
    public native int search(Object data);
    public native int number_of_template(Object data);
    public native int get_feature(Object data);
    public native int get_saved_feature(Object data);
    public native int delete_all();
    /**
     * Takes req.d directly instead of the request object.
     */
    public native int delete(short id);
    public native int get_image_feature(Object data);
    public native int match_feature(Object data);
    public native int search_feature(Object data);
    public native int store_template(Object data);
    public native int get_id_list(Object data);
    public native int get_iso_feature(Object data);
    public native int get_iso_image_feature(Object data);
    public native int match_iso_feature(Object data);
    public native int search_iso_feature(Object data);
}
