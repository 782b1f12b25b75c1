/*
 * Runs an Android bound service that uploads picked images and videos to an OSS bucket and returns
 * the object URLs before the uploads finish. A client binds, gets MyBinder and calls seData for a
 * list of media or SingleImageUpLoad for one file. Each call first reloads the static STS
 * credentials, then rebuilds the OssService for the production or test bucket, chosen by the
 * gateway URL. Images are recompressed into a main file and a thumbnail under Pictures/XSSchool
 * through GetThumJPG, which runs one job at a time and blocks. Videos are compressed
 * asynchronously and get a watermarked thumbnail, and upload results are only logged, through
 * getPutCallback.
 */
package norvilix.xinsheng.xsschool.image;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.luck.picture.lib.entity.LocalMedia;
import com.vincent.videocompressor.VideoCompress;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.database.GetUrlData2DB;
import norvilix.xinsheng.xsschool.jiayuan.utils.DatasUtil;
import norvilix.xinsheng.xsschool.oss.ImageDisplayer;
import norvilix.xinsheng.xsschool.oss.OssService;
import norvilix.xinsheng.xsschool.oss.UICallback;
import norvilix.xinsheng.xsschool.oss.UIDispatcher;
import norvilix.xinsheng.xsschool.oss.UIProgressCallback;

public class UploadImageService extends Service {

    /**
     * The test bucket is used whenever the gateway URL is neither of the two gateway addresses
     * checked in the binder methods.
     */
    private  String bucket_test = "school-app-test";
    private  String bucket = "school-app-pro";
    //OSS的地址是个设置：系统参数oss_endpoint存在时用它，否则是正式的地址
    private static final String OSS_ENDPOINT = "https://oss-cn-shenzhen.aliyuncs.com";
    /**
     * Read once per service instance, when the field is initialised, so a later change to the
     * system parameter takes effect only in a new instance.
     */
    private final String endpoint = publicUse.INSTANCE.GetSystemParam("oss_endpoint").equals("") ? OSS_ENDPOINT : publicUse.INSTANCE.GetSystemParam("oss_endpoint");
    private static final String callbackAddress = "http://oss-demo.aliyuncs.com:23450";


    /**
     * These three are static and first read when the class loads; both binder methods reload them
     * before calling initOSS, which copies them into the credential provider.
     */
    private  static String accessKeyId = publicUse.INSTANCE.GetSystemParam("AccessKeyId");
    private static String accessKeySecret = publicUse.INSTANCE.GetSystemParam("AccessKeySecret");
    private static String securityToken = publicUse.INSTANCE.GetSystemParam("securityToken");
    private String stsServer="http://oss-demo.aliyuncs.com/app-server/sts.php";
    private UIDispatcher uiDispatcher;
    private OssService ossService;
    private ImageDisplayer imageDisplayer;
    private List<LocalMedia> mSelectList=new ArrayList<>();
    private OnMyServiceListener onMyServiceListener = null;

    /**
     * These fields carry the arguments for one GetThumJPG job to compressRunnable. They hold only one
     * job at a time.
     */
    private static String compressSource="";
    private static String compressTarget="";
    private static int compressQuality=50;

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onCreate() {
        System.out.println("开始启动PhotoService.");
        uiDispatcher = new UIDispatcher(Looper.getMainLooper());
        // onCreate always builds a client for the production bucket with the credentials as loaded
        // at class init; both binder methods replace ossService before uploading.
        ossService = initOSS(endpoint, bucket, imageDisplayer);
        ossService.setCallbackAddress(callbackAddress);
        // The background thread reads the token and then calls stopSelf; under Android's rules a
        // bound service keeps running until its last client unbinds, so bound callers can still
        // use MyBinder.
        new Thread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void run() {
                String token= publicUse.INSTANCE.GetToken();
                if(!token.equals(""))
                {
                    token=publicUse.INSTANCE.GetSystemParam("token");
                }

                stopSelf();

            }
        }).start();
        super.onCreate();
    }

    public class MyBinder extends Binder implements IBinder
    {
        @RequiresApi(api = Build.VERSION_CODES.O)
        public List<String>  seData(List<LocalMedia> selectList,String folder)
        {
           String token="";
            if(!publicUse.INSTANCE.GetToken().equals("")) {
                token = publicUse.INSTANCE.GetSystemParam("token");
                GetUrlData2DB.INSTANCE.GetOssData(token);
            }

            accessKeyId = publicUse.INSTANCE.GetSystemParam("AccessKeyId");
            accessKeySecret = publicUse.INSTANCE.GetSystemParam("AccessKeySecret");
            securityToken = publicUse.INSTANCE.GetSystemParam("securityToken");

            uiDispatcher = new UIDispatcher(Looper.getMainLooper());
            // The same two-gateway check picks the bucket here and again in the URL step below, so
            // the returned URLs name the bucket the client uploads to.
            if(publicUse.INSTANCE.GetURL().equals("https://gate.school-app.example")||
                    (publicUse.INSTANCE.GetURL().equals("https://gate-beta.school-app.example")))
            {
                ossService = initOSS(endpoint, bucket, imageDisplayer);
            }
            else {
                ossService = initOSS(endpoint, bucket_test, imageDisplayer);
            }

            ossService.setCallbackAddress(callbackAddress);
            mSelectList=selectList;
            List<String>  urls=new ArrayList<>();
            for(int i=0;i<mSelectList.size();i++)
            {
                LocalMedia media=mSelectList.get(i);

                File dir=getDir();
                if(!dir.exists()){
                    System.out.println("创建文件夹:"+dir.getPath());
                    dir.mkdirs();
                }

                String photoname=new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
                int randomindex= DatasUtil.getRandomNum(100);
                String uploadFilePath = media.getPath();
                String compressedPath=dir.getPath()+File.separator+ UUID.randomUUID().toString()+".jpg";
                // Takes the text after the last dot; for a path with no dot, lastIndexOf gives -1,
                // so the whole path becomes the extension.
                String ext=uploadFilePath.substring(uploadFilePath.lastIndexOf(".") + 1);
                // The key has the form folder/school_<schoolid>/user_<userid>/<millisecond
                // timestamp><random number>.<ext>, for example
                // notice/school_12/user_7/<time>42.png for folder notice and a .png source.
                String filename=folder+"/school_"+ MyApplication.getSchoolid()+"/user_"+publicUse.INSTANCE.GetSystemParam("user_id")+"/"+photoname+String.valueOf(randomindex)+"."+ext;
                System.out.println("上传文件名"+filename);

                // Any path that contains mp4 anywhere, not only as its extension, takes the video
                // branch.
                if(uploadFilePath.indexOf("mp4")!=-1)
                {
                    String compressedVideo=dir.getPath()+File.separator+ UUID.randomUUID().toString()+".mp4";
                    Bitmap thumbnail = publicUse.INSTANCE.getVideoThumbnail(uploadFilePath, 200, 200, MediaStore.Video.Thumbnails.MICRO_KIND);
                    //加入播放icon
                    Bitmap bitmap = BitmapFactory.decodeStream(MyApplication.getActivity().getResources().openRawResource(R.drawable.ic_video_play3));//此处位图图片位置
                    bitmap = publicUse.INSTANCE.getbitmap(bitmap);//自动缩放
                    Bitmap newbitmap = publicUse.INSTANCE.createWatermark(thumbnail, bitmap, "");
                    // replaceAll swaps every occurrence, so /v/mp4clip.mp4 becomes /v/jpgclip.jpg;
                    // the thumbnail is saved next to the source video.
                    String localfilepath = uploadFilePath.replaceAll("mp4", "jpg");  //待上传的视频的缩略图路径
                    String thumbFilename = filename.replaceAll("mp4", "jpg");
                    FileCache fileCache=new FileCache(MyApplication.getContext());
                    fileCache.saveImage(newbitmap,localfilepath);
                    // Compression runs asynchronously, so this loop and the method return before
                    // the video is uploaded; the two uploads start only from onSuccess.
                    VideoCompress.compressVideoLow(uploadFilePath,compressedVideo,  new VideoCompress.CompressListener() {
                        @Override
                        public void onStart(){
                            publicUse.INSTANCE.SendBrocast("norvilix.xinsheng.xsschool.ShowLoading");
                        }
                        @Override
                        public void onSuccess()
                        {
                            new Thread(new Runnable() {
                                @RequiresApi(api = Build.VERSION_CODES.O)
                                @Override
                                public void run() {
                                    // The compressed video goes up under the original key and its
                                    // thumbnail under the same key with mp4 replaced by jpg.
                                    ossService.asyncPutImage(filename,compressedVideo, getPutCallback(), new ProgressCallbackFactory().get());
                                    ossService.asyncPutImage(thumbFilename, localfilepath, getPutCallback(), new ProgressCallbackFactory().get());
                                }
                            }).start();

                            publicUse.INSTANCE.SendBrocast("norvilix.xinsheng.xsschool.HideLoading2");
                        }
                        @Override
                        public void onFail() {
                            publicUse.INSTANCE.SendBrocast("norvilix.xinsheng.xsschool.HideLoading2");
                        }
                        @Override
                        public void onProgress(float percent)
                        {

                        }
                    });
                }
                else
                {
                    // The thumbnail's key puts _thum before the extension, whatever it is. For
                    // example, a.jpg becomes a_thum.jpg and a.png a_thum.png.
                    String thumbFilename = filename.substring(0, filename.lastIndexOf(".")) + "_thum." + ext;
                    // The local thumbnail file always gets a .jpg name, while its object key keeps
                    // the source extension.
                    String thumbPath=dir.getPath()+File.separator+ UUID.randomUUID().toString()+"_thum.jpg";
                    // GetThumJPG blocks until compression finishes, so both files exist before the
                    // upload thread below starts. The thumbnail uses quality 25 and the main file
                    // 45.
                    GetThumJPG(uploadFilePath, thumbPath, 25);
                    //生成压缩后的文件；
                    GetThumJPG(uploadFilePath, compressedPath, 45);
                    new Thread(new Runnable() {
                        @RequiresApi(api = Build.VERSION_CODES.O)
                        @Override
                        public void run() {
                            ossService.asyncPutImage(filename, compressedPath, getPutCallback(), new ProgressCallbackFactory().get());
                            ossService.asyncPutImage(thumbFilename, thumbPath, getPutCallback(), new ProgressCallbackFactory().get());
                        }
                    }).start();
                }

                if(publicUse.INSTANCE.GetURL().equals("https://gate.school-app.example")||
                        (publicUse.INSTANCE.GetURL().equals("https://gate-beta.school-app.example")))
                {
                    urls.add(baseUrl(bucket)+filename);
                }
                else {
                    urls.add(baseUrl(bucket_test)+filename);
                }

            }
            return urls;
        }

        public UploadImageService getService()
        {
            return UploadImageService.this;
        }

        //单独上传图片用
        @RequiresApi(api = Build.VERSION_CODES.O)
        public List<String>  SingleImageUpLoad(String uploadFilePath)
        {
            String token="";
            if(!publicUse.INSTANCE.GetToken().equals("")) {
                token = publicUse.INSTANCE.GetSystemParam("token");
                GetUrlData2DB.INSTANCE.GetOssData(token);
            }

            accessKeyId = publicUse.INSTANCE.GetSystemParam("AccessKeyId");
            accessKeySecret = publicUse.INSTANCE.GetSystemParam("AccessKeySecret");
            securityToken = publicUse.INSTANCE.GetSystemParam("securityToken");

            uiDispatcher = new UIDispatcher(Looper.getMainLooper());
            if(publicUse.INSTANCE.GetURL().equals("https://gate.school-app.example")||
                    (publicUse.INSTANCE.GetURL().equals("https://gate-beta.school-app.example")))
            {
                ossService = initOSS(endpoint, bucket, imageDisplayer);
            }
            else {
                ossService = initOSS(endpoint, bucket_test, imageDisplayer);
            }

            ossService.setCallbackAddress(callbackAddress);
            List<String>  urls=new ArrayList<>();
            String photoname=new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
            int randomindex= DatasUtil.getRandomNum(100);
            String ext=uploadFilePath.substring(uploadFilePath.lastIndexOf(".") + 1);
            String schoolid=MyApplication.getSchoolid();
            if(schoolid.equals(""))
            {
                schoolid="0";
            }
            String filename="personal/"+"school_"+schoolid+"/user_"+publicUse.INSTANCE.GetSystemParam("user_id")+"/"+photoname+String.valueOf(randomindex)+"."+ext;
            System.out.println("上传文件名"+filename);
            String thumfilename=filename.substring(0, filename.lastIndexOf(".")) + "_thum." + ext;

            File dir=getDir();
            // mkdir creates only the last path segment, and an existing folder is left as it is.
            dir.mkdir();
            String thumfilepath=dir.getPath()+File.separator+ UUID.randomUUID().toString()+"_thum.jpg";
               //生成缩略图
            GetThumJPG(uploadFilePath, thumfilepath, 20);
            String basename="";
            if(publicUse.INSTANCE.GetURL().equals("https://gate.school-app.example")||
                    (publicUse.INSTANCE.GetURL().equals("https://gate-beta.school-app.example")))
            {
                basename=baseUrl(bucket);
            }
            else {
                basename=baseUrl(bucket_test);
            }
            //生成压缩后的文件；
            String picturepath=dir.getPath()+File.separator+ UUID.randomUUID().toString()+".jpg";
            GetThumJPG(uploadFilePath, picturepath, 35);
            // The catch covers only creating and starting the thread; exceptions thrown inside run
            // are not caught here.
            try
            {
                new Thread(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.O)
                    @Override
                    public void run() {
                        ossService.asyncPutImage(filename, picturepath, getPutCallback(), new ProgressCallbackFactory().get());
                        ossService.asyncPutImage(thumfilename, thumfilepath, getPutCallback(), new ProgressCallbackFactory().get());
                    }
                }).start();
            }
            catch (Exception e)
            {

            }

            urls.add(basename+filename);
            urls.add(basename+thumfilename);
            return urls;
        }
    }

    /**
     * Passes its arguments through the static compress fields, starts a new single-thread
     * executor, shuts it down and waits with an effectively unbounded timeout, so the calling
     * thread blocks until CompressImage returns. If the wait is interrupted, the method returns
     * while the job may still be running.
     */
    private void GetThumJPG(String filePath,String thumfilepath, int quality)
    {
        compressSource=filePath;
        compressTarget=thumfilepath;
        compressQuality=quality;
        singleExecutorService = Executors.newSingleThreadExecutor(threadFactory);
        singleExecutorService.execute(compressRunnable);
        singleExecutorService.shutdown();
        try {
            singleExecutorService.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
        } catch (InterruptedException e) {
        }
    }
    /**
     * One counter is shared by every executor this factory feeds, so thread names go thread:0,
     * thread:1 and so on across all calls.
     */
    private static ThreadFactory threadFactory=new ThreadFactory() {
        AtomicInteger integer=new AtomicInteger();

        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r,"thread:"+integer.getAndIncrement());

        }

    };
    private static ExecutorService singleExecutorService=null;
    /**
     * Reads the static fields when it runs, not when it is submitted, which is why GetThumJPG
     * waits for it before returning.
     */
    private static Runnable compressRunnable=new Runnable() {
                @Override
                public void run()
                {
                    publicUse.INSTANCE.CompressImage(compressSource, compressTarget, compressQuality);
                }
    };

    public static File getDir(){
        // Builds the XSSchool folder inside the shared Pictures directory on external storage; the
        // folder is created by the callers, not here.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"XSSchool");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder works on the fields of this one service
        // instance.
        return new MyBinder();
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public void onDestroy() {
        System.out.println("销毁.");
    }

    /**
     * Builds a client from the current static credentials. They must be refreshed before this is
     * called, or the client signs requests with stale values.
     */
    //bucket里对象的网址前缀：正式的地址用bucket的子域名，其它地址（自有域名或IP）直接用地址/
    private String baseUrl(String bucket) {
        return endpoint.equals(OSS_ENDPOINT) ? "https://" + bucket + ".oss-cn-shenzhen.aliyuncs.com/" : endpoint + "/";
    }

    /**
     * Builds the client with 15-second timeouts, up to 5 concurrent requests and 2 retries; the
     * Host header is the endpoint's authority, so a configured IP endpoint keeps the right host
     * name.
     */
    public OssService initOSS(String endpoint, String bucket, ImageDisplayer displayer) {
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒。
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒。
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个。
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次。
        // 按IP地址访问对象存储时，Host头由这里给出。
        conf.setIpWithHeader(android.net.Uri.parse(endpoint).getAuthority());

        OSSClient client = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
        return new OssService(client, bucket, displayer);
    }


    private class ProgressCallbackFactory<T> {
        public UIProgressCallback<T> get() {
            return new UIProgressCallback<T>(uiDispatcher) {

                @Override
                public void onProgress(T request, final long currentSize, final long totalSize) {

                    // Percent done in integer arithmetic: 512 of 2048 bytes gives 25. A totalSize
                    // of 0 throws ArithmeticException.
                    final long progress = currentSize * 100 / totalSize;
                    addCallback(new Runnable() {

                        @Override
                        public void run() {
                        }

                    });
                    super.onProgress(request, currentSize, totalSize);
                }
            };
        }
    }
    /**
     * Each call returns a new callback bound to the current uiDispatcher; success logs the ETag
     * and request id, failure logs the exception details.
     */
    public UICallback<PutObjectRequest, PutObjectResult> getPutCallback() {
        return new UICallback<PutObjectRequest, PutObjectResult>(uiDispatcher) {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                addCallback(new Runnable() {

                    @Override
                    public void run() {
                        System.out.println("上传成功");
                    }
                }, null);
                super.onSuccess(request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                                  ServiceException serviceException) {
                // When both exceptions are present, the service exception's text wins because it
                // is assigned last.
                String info = "";
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    info = clientException.toString();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    info = serviceException.toString();
                }
                // The copy goes into a final local so the anonymous runnable can capture it.
                final String outputinfo = new String(info);
                addCallback(null, new Runnable() {

                    @Override
                    public void run() {
                        System.out.println("上传失败" + outputinfo);
                    }
                });
                super.onFailure(request,clientException,serviceException);
            }
        };
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void setOnMyServiceListener(OnMyServiceListener onMyServiceListener) {
        this.onMyServiceListener = onMyServiceListener;
    }

    public OnMyServiceListener getOnMyServiceListener() {
        return this.onMyServiceListener;
    }

    public interface OnMyServiceListener {
        public void onNameChange(String name);
    }
}
