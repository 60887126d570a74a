/*
 * Converts images to size-limited compressed bytes. optimizeImageSync reads the EXIF orientation,
 * decodes the bytes to an RGB_565 bitmap and passes it to optimizeBitmapSync. That method scales
 * an image whose side exceeds 2560 px so its longer side becomes 2560, rotates it, and lowers
 * compression quality in steps of 5 until the bytes fit or quality reaches 0. rotateImageIfNeeded
 * recycles its input whenever it rotates. reformatImageUrisToBytes moves work on picked files onto
 * the RxJava io scheduler, and kasitteleGlidella loads an image through Glide as JPEG bytes with
 * caching off.
 */
package fi.bralarel.lemonaid.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.bralarel.lemonaid.firebase.FirebaseReceiptChangeSetImage;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class ImageService {

	/**
	 * Created on the first get() call and reused afterwards; get() does no locking.
	 */
	public static ImageService INSTANCE;

	public static ImageService get(){
		if(INSTANCE == null)
			INSTANCE = new ImageService();

		return INSTANCE;
	}

	/**
	 * With a nonzero angle, returns a new rotated, filtered bitmap and recycles input, so callers
	 * must not touch input afterwards; with 0, returns the same object unchanged.
	 */
	public static Bitmap rotateImageIfNeeded(Bitmap input, int rotationDegrees) {
		Bitmap b;

		if(rotationDegrees != 0) {
			Log.i("CameraService", "Rotating image by " + rotationDegrees);

			Matrix matrix = new Matrix();
			matrix.postRotate(rotationDegrees);

			b = Bitmap.createBitmap(input, 0, 0, input.getWidth(), input.getHeight(), matrix, true);

			input.recycle();
		} else
			b = input;

		return b;
	}

	/**
	 * Gets the imported images with their bytes, the first amount read from a PDF (or null) and
	 * the images' summed base64 size, on the main thread.
	 */
	public interface DoWithImagesHandler {
		void run(List<Tuple<FirebaseReceiptChangeSetImage, byte[]>> images, BigDecimal amount, long totalBase64ByteSize);
	}

	/**
	 * Turns the picked files (images and PDFs) into optimized JPEG images on a background thread
	 * and hands them to the handler on the main thread; a failure hands over no images.
	 */
	public void reformatImageUrisToBytes(List<Uri> uris, Context context, int maxSizeInKb, Bitmap.CompressFormat format, DoWithImagesHandler handler) {
		// Returns at once, and the work runs on a thread of the io scheduler's pool.
		Schedulers.io().scheduleDirect(new ImageServiceReformatRunnable(uris, context, maxSizeInKb, format, handler));
	}

	// Pienentää kuvan enintään 2560 pikselin kokoiseksi, kääntää sen ja pakkaa, kunnes tulos mahtuu annettuun kokoon (kt).
	public byte[] optimizeBitmapSync(Bitmap img, int maxSizeInKb, int originalSizeInBytes, int rotationInDegrees, Bitmap.CompressFormat compressFormat) {
		// Original size, kept for the quality choice below even after the bitmap is scaled.
		int w= img.getWidth(), h = img.getHeight();

		Bitmap b = null;

		Log.i("Camera", "w:" + w + ", h:" + h);
		if(w > 2560 || h > 2560){
			Log.i("Camera", "Scale webp down.");
			int realWidth = img.getWidth();
			int realHeight = img.getHeight();
			int maxImageSize = 2560;
			int width = realWidth;
			int height = realHeight;

			// Scaling keeps the aspect ratio: 4000x3000 gives width 2560 and height 3000*2560/4000
			// = 1920, and 3000x4000 gives 1920x2560.
			if((realWidth > realHeight) && (realWidth > maxImageSize)){
				width = maxImageSize;
				height = (int) ((float) realHeight * width / realWidth);
			} else if((realWidth > realHeight) && (realWidth <= maxImageSize)) {
				b = rotateImageIfNeeded(img, rotationInDegrees);
			} else if((realWidth < realHeight) && (realHeight > maxImageSize)){
				height = maxImageSize;
				width = (int) ((float) realWidth * height / realHeight);
			} else if((realWidth < realHeight) && (realHeight <= maxImageSize)){
				b = rotateImageIfNeeded(img, rotationInDegrees);
			} else if((realWidth == realHeight) && (realHeight > maxImageSize)){
				// A square over 2560, such as 3000x3000, becomes 2560x2560.
				width = height = maxImageSize;
			}  else if((realWidth == realHeight) && (realHeight <= maxImageSize)){
				b = rotateImageIfNeeded(img, rotationInDegrees);
			}

			// b is still null when a target size was chosen; scale and rotation share one matrix,
			// so the rotation applies to the scaled image.
			if(b == null){
				int originalWidth = img.getWidth();
				int originalHeight = img.getHeight();
				float scaleWidth = ((float) width) / originalWidth;
				float scaleHeight = ((float) height) / originalHeight;

				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);

				if(rotationInDegrees != 0)
					matrix.postRotate(rotationInDegrees);

				// Filtering is off for this scaled copy, unlike the rotation-only path, and the
				// source is recycled right after.
				Bitmap resizedBitmap = Bitmap.createBitmap(img, 0, 0, originalWidth, originalHeight, matrix, false);

				b = resizedBitmap;

				img.recycle();
			}

		} else {
			b = rotateImageIfNeeded(img, rotationInDegrees);
		}

		long compressionStartedAt = (new Date()).getTime();
		long totalCompressionStartedAt = (new Date()).getTime();
		int qualityLevel = 70, qualityReductionPerIteration = 5;
		int qualityToStartFrom = qualityLevel;

		// Starts at 70 when both original sides are under 1921 px, else at 60; a 4000x3000 photo
		// starts at 60 even though it was scaled to 2560x1920.
		if(w < 1921 && h < 1921){
			qualityToStartFrom = qualityLevel;
		} else {
			qualityToStartFrom = qualityLevel - 10;
		}

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		b.compress(compressFormat, qualityToStartFrom, stream);

		byte[] bs = stream.toByteArray();

		long compressionTook = new Date().getTime() - compressionStartedAt;
		Log.i("CameraService", "Compression from " + (originalSizeInBytes / 1024) + "kb to webp " + (bs.length / 1024) + "kb with quality " + qualityToStartFrom + " took " + compressionTook + "ms");

		// For example, a maxSizeInKb of 500 gives a 512000-byte limit.
		int maxSize = maxSizeInKb * 1024;

		// Lasketaan laatua, kunnes kuva mahtuu enimmäiskokoon.
		while(bs.length > maxSize && qualityToStartFrom > 0){
			// Reset so the stream holds only this pass's output.
			stream.reset();
			// Each pass lowers quality by 5. If the image never fits, the loop stops at quality 0.
			qualityToStartFrom -= qualityReductionPerIteration;
			compressionStartedAt = (new Date()).getTime();

			b.compress(compressFormat, qualityToStartFrom, stream);

			bs = stream.toByteArray();

			compressionTook = new Date().getTime() - compressionStartedAt;

			Log.i("CameraService", "Compression from " + originalSizeInBytes + "kb to webp " + (bs.length / 1024) + "kb with quality " + qualityToStartFrom + " took " + compressionTook + "ms");
		}

		long totalCompressionTook = new Date().getTime() - totalCompressionStartedAt;

		Log.i("CameraService", "TOTAL Compression from " + originalSizeInBytes + "kb to webp " + (bs.length / 1024) + "kb with quality " + qualityToStartFrom + " took " + totalCompressionTook + "ms");

		// With a limit too small to reach, the returned bytes can still be larger than maxSize.
		return bs;
	}

	/**
	 * maxSizeInKb is the size limit in kilobytes. If EXIF cannot be read, rotation stays 0 and
	 * processing continues.
	 */
	public byte[] optimizeImageSync(final byte[] imgBytes, final int maxSizeInKb, final Bitmap.CompressFormat compressFormat){
		// Stays 0 when EXIF has no orientation tag, cannot be read, or holds a mirrored
		// orientation, because only the three pure rotations map to angles.
		int realRotation = 0;

		try(InputStream in = new ByteArrayInputStream(imgBytes)) {
			ExifInterface exifReader = new ExifInterface(in);

			switch (exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					realRotation = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					realRotation = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					realRotation = 270;
					break;
				case ExifInterface.ORIENTATION_NORMAL:
				case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				case ExifInterface.ORIENTATION_UNDEFINED:
				default:
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(e);
		}

		Log.i("CameraService", "Rotation degrees! " + realRotation);

		// RGB_565 uses two bytes per pixel and has no alpha; if the bytes cannot be decoded,
		// BitmapFactory returns null and optimizeBitmapSync then throws when it reads the width.
		Bitmap img = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length, new BitmapFactory.Options(){
			{
				inPreferredConfig = Bitmap.Config.RGB_565;
			}
		});

		// The input byte count is used only in log messages.
		return optimizeBitmapSync(img, maxSizeInKb, imgBytes.length, realRotation, compressFormat);
   	}

	/**
	 * Decodes any model Glide accepts, downsampled so neither side exceeds 2560 with no upscaling,
	 * and re-encodes it as JPEG at quality 100; both caches are skipped, so each call reloads the
	 * source.
	 */
	public FutureTarget<byte[]> kasitteleGlidella(Object imgUrl, Context context) {
		// submit() starts the load and returns a FutureTarget whose get() blocks until the bytes
		// are ready, so get() belongs off the main thread.
		return Glide.with(context)
			.as(byte[].class)
			.load(imgUrl)
			.apply(new RequestOptions()
				.set(BitmapEncoder.COMPRESSION_FORMAT, Bitmap.CompressFormat.JPEG)
				.encodeQuality(100)
				.format(DecodeFormat.PREFER_RGB_565)
				.downsample(DownsampleStrategy.AT_MOST)
				.override(2560, 2560)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.skipMemoryCache(true)
			)
			.submit();
	}

}
