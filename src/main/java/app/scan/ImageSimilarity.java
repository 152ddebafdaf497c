package app.scan;

import app.util.TaskExecutor;
import app.scan.log.Logger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;

/**
 * 基于颜色直方图的图片相似度对比
 */
public class ImageSimilarity {

    /**
     * 缓存模板图片 1
     */
    public volatile float[] hist1 = null;
    /**
     * 缓存模板图片 2
     */
    public volatile float[] hist2 = null;
    /**
     * 缓存模板图片 3
     */
    public volatile float[] hist3 = null;
    /**
     * 缓存模板图片 4
     */
    public volatile float[] hist4 = null;
    /**
     * 蓝
     */
    public volatile int blueBins;
    /**
     * 绿
     */
    public volatile int greenBins;
    /**
     * 红
     */
    public volatile int redBins;
    /**
     * 对比结果监听
     */
    public SimilarityListener listener;
    /**
     * 单例对象
     */
    public volatile static ImageSimilarity instance;

    /**
     * 单例 - 获取静态变量
     */
    public static ImageSimilarity getInstance() {
        if (instance == null) {
            synchronized (ImageSimilarity.class) {
                if (instance == null) {
                    instance = new ImageSimilarity();
                }
            }
        }
        return instance;
    }

    /**
     * The bins stay 0 here until loadImages runs. With 0 bins, toHistogram gets an empty array and
     * throws on the first sampled pixel.
     */
    public ImageSimilarity() {

    }



    /**
     * Builds four reference histograms from files, with 4 bins per channel. decodeFile returns
     * null for an unreadable path, and toHistogram then throws out of this constructor.
     */
    public ImageSimilarity(String img1Path, String img2Path, String img3Path, String img4Path) {
        blueBins = 4;
        greenBins = 4;
        redBins = 4;

        Bitmap img1 = BitmapFactory.decodeFile(img1Path);
        hist1 = toHistogram(img1);

        Bitmap img2 = BitmapFactory.decodeFile(img2Path);
        hist2 = toHistogram(img2);

        Bitmap img3 = BitmapFactory.decodeFile(img3Path);
        hist3 = toHistogram(img3);

        Bitmap img4 = BitmapFactory.decodeFile(img4Path);
        hist4 = toHistogram(img4);
    }

    /**
     * 加载模板
     *
     * @param context   上下文
     * @param drawable1 模板资源ID（drawable2 ~ drawable4 同）
     */
    public void loadImages(Context context, int drawable1, int drawable2, int drawable3, int drawable4) {
        // An exception stops loading at that image. Histograms already built are kept, and the
        // rest keep their old values.
        try {
            blueBins = 4;
            greenBins = 4;
            redBins = 4;

            Bitmap img1 = loadBitmapResource(context, drawable1);
            hist1 = toHistogram(img1);

            Bitmap img2 = loadBitmapResource(context, drawable2);
            hist2 = toHistogram(img2);

            Bitmap img3 = loadBitmapResource(context, drawable3);
            hist3 = toHistogram(img3);

            Bitmap img4 = loadBitmapResource(context, drawable4);
            hist4 = toHistogram(img4);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logDebug("TAG", "ocr load图片异常 >> :" + Log.getStackTraceString(e));
            Logger.logDebug("scan", "ocr load图片异常 >> :" + Log.getStackTraceString(e));
        }
    }

    public static Bitmap decodeBase64(String base64) {
        byte[] data = Base64.decode(base64, Base64.DEFAULT); // 将 Base64 编码解码为字节数组
        return BitmapFactory.decodeByteArray(data, 0, data.length); // 转为 Bitmap 对象
    }

    public ImageSimilarity loadImagesAsync(Context context, int drawable1, int drawable2, int drawable3, int drawable4) {
        TaskExecutor.getInstance().execute(()->{
            loadImages(context, drawable1, drawable2, drawable3, drawable4);
        });
        // Loading finishes later on the executor, so compareBitmap may run before hist1..hist4
        // are set.
        return this;
    }
    /**
     * 对比 bitmap 与四个模板的相似度
     *
     * @param bitmap
     */
    public void compareBitmap(Bitmap bitmap) {
        // Any failure, such as a reference histogram that is still null, is reported as four
        // zeros. With no listener, nothing is reported.
        try {
            float[] testHist1 = toHistogram(bitmap);
            double score1 = bhattacharyyaCoefficient(hist1, testHist1);
            float[] testHist2 = toHistogram(bitmap);
            double score2 = bhattacharyyaCoefficient(hist2, testHist2);
            float[] testHist3 = toHistogram(bitmap);
            double score3 = bhattacharyyaCoefficient(hist3, testHist3);
            float[] testHist4 = toHistogram(bitmap);
            double score4 = bhattacharyyaCoefficient(hist4, testHist4);
            // 监听回调
            if (listener != null) {
                listener.onResult(score1, score2, score3, score4);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logDebug("TAG", "ocr load图片异常 >> :" + Log.getStackTraceString(e));
            Logger.logDebug("scan", "ocr识别异常 >> :" + Log.getStackTraceString(e));
        }
        if (listener != null) {
            listener.onResult(0, 0, 0, 0);
        }
    }

    /**
     * 设置对比结果监听
     */
    public void setListener(SimilarityListener listener) {
        this.listener = listener;
    }

    /**
     * 读取 Bitmap 资源
     *
     * @param context 上下文
     * @param id      资源id
     * @return
     */
    public Bitmap loadBitmapResource(Context context, int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        // 将原图压缩为之前的1/2
        options.inSampleSize = 2;
        return BitmapFactory.decodeResource(context.getResources(), id);
    }

    /**
     * 隔点采样，将 RGB 量化为三维直方图
     *
     * @param img Bitmap
     * @return
     */
    public float[] toHistogram(Bitmap img) {
        int width = img.getWidth();
        int height = img.getHeight();

        // With 4 bins per channel this is 4 x 4 x 4 = 64 bins.
        int totalBins = redBins * greenBins * blueBins;
        float[] hist = new float[totalBins];
        float pixelCount = 0;

        // 计算 RGB 全维度分布
        for (int y = 0; y < height / 2; y++) {
            // Every second pixel in both directions is sampled. A 100 x 60 image gives 50 x 30 =
            // 1500 samples.
            for (int x = 0; x < width / 2; x++) {
                int pixel = img.getPixel(x * 2, y * 2);
                // getPixel returns ARGB, and alpha is dropped.
                int r = (pixel >> 16) & 0xFF;
                int g = (pixel >> 8) & 0xFF;
                int b = pixel & 0xFF;

                int red = (int) quantizeBin(redBins, r, 255);
                int green = (int) quantizeBin(greenBins, g, 255);
                int blue = (int) quantizeBin(blueBins, b, 255);

                // index = r + 4g + 16b with 4 bins each, so (3, 0, 2) lands in bin 35.
                int index = red + green * redBins + blue * redBins * greenBins;
                hist[index]++;
                pixelCount++;
            }
        }

        // 除以总数，求分布比例
        for (int i = 0; i < totalBins; i++) {
            // The bins become fractions that sum to 1. An image under 2 px wide or high samples
            // nothing, and 0 / 0 makes every bin NaN.
            hist[i] = hist[i] / pixelCount;
        }

        return hist;
    }

    /**
     * Maps 0..maxValue to 0..bins-1. With 4 bins, 128 gives about 2.0 and 255 gives 4.0, which is
     * clamped to 3. The caller truncates to int.
     */
    public float quantizeBin(int bins, int value, int maxValue) {
        float binValue = (float) value / maxValue * bins;
        return binValue >= bins ? bins - 1 : binValue;
    }

    /**
     * 比较两个 Bitmap 直方图
     *
     * @param histogram1
     * @param histogram2
     * @return [0.0 - 1.0]
     */
    public double bhattacharyyaCoefficient(float[] histogram1, float[] histogram2) {
        // Sums sqrt(p * q) over the bins. Equal normalised histograms give 1.0, and histograms
        // with no shared bins give 0. [0.5, 0.5] against [1, 0] gives about 0.71. histogram2 must
        // be at least as long as histogram1.
        double[] sqrt = new double[histogram1.length];
        for (int i = 0; i < histogram1.length; i++) {
            sqrt[i] = Math.sqrt(histogram1[i] * histogram2[i]);
        }
        double score = 0;
        for (double v : sqrt) {
            score += v;
        }
        return score;
    }

    /**
     * 直方图比较
     *
     * @param histogram1      直方图数据
     * @param compareFileName 另一对比文件
     * @return [0.0 - 1.0]
     * @throws IOException
     */
    public double similarityToFile(float[] histogram1, String compareFileName) throws IOException {
        // decodeFile returns null for an unreadable file, and toHistogram then throws.
        Bitmap img2 = BitmapFactory.decodeFile(compareFileName);
        float[] histogram2 = toHistogram(img2);
        return bhattacharyyaCoefficient(histogram1, histogram2);
    }

    /**
     * 直方图比较
     *
     * @param histogram1        直方图数据
     * @param compareFileBitmap 另一对比文件
     * @return [0.0 - 1.0]
     * @throws IOException
     */
    public double similarityToBitmap(float[] histogram1, Bitmap compareFileBitmap) throws IOException {
        float[] histogram2 = toHistogram(compareFileBitmap);
        return bhattacharyyaCoefficient(histogram1, histogram2);
    }

    /**
     * 对比结果监听
     */
    public interface SimilarityListener {
        void onResult(double similarity1, double similarity2, double similarity3, double similarity4);
    }
}
