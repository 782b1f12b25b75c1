package norvilix.xinsheng.xsschool.oss;

/**
 * 上传后显示图片的对象；上传服务只把它交给OssService，没有用它显示。
 */
public class ImageDisplayer {
}
