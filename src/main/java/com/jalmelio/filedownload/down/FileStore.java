package com.jalmelio.filedownload.down;

import com.jalmelio.filedownload.entity.DownloadStatus;
import com.jalmelio.filedownload.entity.Range;

import io.reactivex.FlowableEmitter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Writes one task's bytes. A ranged download splits the file into RANGE_COUNT parts; the temp
 * file holds each part's next byte and last byte (two longs), so an interrupted download goes on
 * from there while the cache file still names the same server version.
 */
public class FileStore {
	public static final int RANGE_COUNT = 3;
	private static final int RECORD = 16;

	private final int taskId;
	private long downloaded;
	private long total;
	private long lastPercent = -1;

	public FileStore(int taskId) {
		this.taskId = taskId;
	}

	public void prepareFile(File cache, File file, long len, String checksum) throws IOException {
		writeCache(cache, checksum);
		new FileOutputStream(file).close();
		total = len;
		downloaded = 0;
	}

	public void prepareRangeFile(File cache, File temp, File file, long len, String checksum) throws IOException {
		boolean resume = hasTemp(temp) && checkTempLength(temp, len) && file.length() == len
				&& readCache(cache).equals(checksum == null ? "" : checksum);
		if (!resume) {
			writeCache(cache, checksum);
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			out.setLength(len);
			out.close();
			RandomAccessFile record = new RandomAccessFile(temp, "rw");
			record.setLength(0);
			long size = len / RANGE_COUNT;
			for (int i = 0; i < RANGE_COUNT; i++) {
				record.writeLong(i * size);
				record.writeLong(i == RANGE_COUNT - 1 ? len - 1 : (i + 1) * size - 1);
			}
			record.close();
		}
		total = len;
		downloaded = len;
		for (int i = 0; i < RANGE_COUNT; i++) {
			Range range = readRange(temp, i);
			if (range.isValid()) {
				downloaded -= range.end - range.start + 1;
			}
		}
		DownloadUtils.log("Task %d: %d of %d bytes already in place", taskId, downloaded, total);
	}

	public Range readRange(File temp, int index) throws IOException {
		RandomAccessFile record = new RandomAccessFile(temp, "r");
		try {
			record.seek(index * RECORD);
			return new Range(record.readLong(), record.readLong());
		} finally {
			record.close();
		}
	}

	/** Writes the whole body to file; a failure goes to the emitter. */
	public void saveFile(FlowableEmitter<DownloadStatus> emitter, File file, Response<ResponseBody> response) {
		try {
			InputStream in = response.body().byteStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while (!emitter.isCancelled() && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					progress(emitter, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} catch (IOException e) {
			emitter.onError(e);
		}
	}

	/** Writes one part's body from the part's next byte on, moving that mark as it goes. */
	public void saveRangeFile(FlowableEmitter<DownloadStatus> emitter, int index, File temp, File file, ResponseBody body) throws IOException {
		RandomAccessFile record = new RandomAccessFile(temp, "rw");
		RandomAccessFile out = new RandomAccessFile(file, "rw");
		InputStream in = body.byteStream();
		try {
			record.seek(index * RECORD);
			long start = record.readLong();
			out.seek(start);
			byte[] buffer = new byte[8192];
			int n;
			while (!emitter.isCancelled() && (n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				start += n;
				record.seek(index * RECORD);
				record.writeLong(start);
				progress(emitter, n);
			}
		} finally {
			in.close();
			out.close();
			record.close();
		}
	}

	/** The temp file describes parts of a file of len bytes. */
	public boolean checkTempLength(File temp, long len) throws IOException {
		return temp.length() == RANGE_COUNT * RECORD && readRange(temp, RANGE_COUNT - 1).end == len - 1;
	}

	public String readCache(File cache) throws IOException {
		if (!cache.exists()) {
			return "";
		}
		RandomAccessFile in = new RandomAccessFile(cache, "r");
		try {
			byte[] bytes = new byte[(int) in.length()];
			in.readFully(bytes);
			return new String(bytes, "UTF-8");
		} finally {
			in.close();
		}
	}

	public boolean hasTemp(File temp) {
		return temp.exists();
	}

	private void writeCache(File cache, String checksum) throws IOException {
		OutputStream out = new FileOutputStream(cache);
		try {
			out.write((checksum == null ? "" : checksum).getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/** Emits the status each time the whole percent moves. */
	private synchronized void progress(FlowableEmitter<DownloadStatus> emitter, int bytes) {
		downloaded += bytes;
		long percent = total > 0 ? downloaded * 100 / total : downloaded;
		if (percent != lastPercent) {
			lastPercent = percent;
			emitter.onNext(new DownloadStatus(downloaded, total));
		}
	}
}
