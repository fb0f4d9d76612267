package org.nexage.sourcekit.vast;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Small working replacement for the VAST video player library, which no registry serves here. It
 * parses the VAST document it is given and plays its first MediaFile by handing the file's URL to
 * a viewer (ACTION_VIEW), then reports the video completed and dismissed.
 */
public final class VASTPlayer {

	/** The VAST text is not well-formed XML (VAST's error code for an XML parsing error). */
	public static final int ERROR_XML_PARSE = 100;
	/** The VAST document names no MediaFile (VAST's error code for no supported media file). */
	public static final int ERROR_NO_MEDIA_FILE = 403;

	public interface VASTPlayerListener {
		void vastReady();
		void vastError(int error);
		void vastClick();
		void vastComplete();
		void vastDismiss();
	}

	private final Context context;
	private final VASTPlayerListener listener;
	private String mediaUrl;

	public VASTPlayer(Context context, VASTPlayerListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Reads the VAST document: vastReady when it names a MediaFile, else vastError.
	 */
	public void loadVideoWithData(String vastXml) {
		Document document;
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(vastXml.getBytes("UTF-8")));
		} catch (Exception e) {
			listener.vastError(ERROR_XML_PARSE);
			return;
		}
		NodeList mediaFiles = document.getElementsByTagName("MediaFile");
		for (int i = 0; i < mediaFiles.getLength() && mediaUrl == null; i++) {
			String url = mediaFiles.item(i).getTextContent().trim();
			if (url.length() > 0) {
				mediaUrl = url;
			}
		}
		if (mediaUrl == null) {
			listener.vastError(ERROR_NO_MEDIA_FILE);
		} else {
			listener.vastReady();
		}
	}

	/**
	 * Opens the media file for viewing, then reports it completed and dismissed on the main thread.
	 */
	public void play(int skipDuration) {
		// This stub ignores skipDuration and posts vastComplete as soon as the viewer is started;
		// under the VAST standard, completion is reported only when the video has played to its
		// end.
		context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(
				Uri.parse(mediaUrl), "video/*").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.vastComplete();
				listener.vastDismiss();
			}
		});
	}
}
