/*
 * Imports a batch of group chat history into the local chat store and remembers, for each group,
 * the timestamp of the last imported item in ACache. saveGroupHistory counts the audio and image
 * items and installs a shared MediaDownloadCallback counter. It then imports text at once and
 * starts a download for each media item, which imports the item when the file arrives. The
 * caller's Runnable runs when every counted download has reported, successful or not, or straight
 * away when none was counted. All calls share static state: the HTTP client, the counter and the
 * signed-in user name.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.os.Environment;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.entity.ChatHistory;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.List;

import utils.ACache;

public class GroupUtils {
	/**
	 * Returns what setGroupTimestamp stored under the key built from the group id.
	 */
	public static String getGroupTimestamp(Context context,String groupid) {
		return ACache.get(context).getAsString("cache_group_timestamp"+groupid);
	}
	public static void setGroupTimestamp(Context context,String groupid,String timestamp) {
		ACache.get(context).put("cache_group_timestamp"+groupid,timestamp);
	}
	
	private static Gson gson = new Gson();
	private static HttpUtils http = new HttpUtils();
	/**
	 * The signed-in user, set on each import, so the import methods tell sent messages from
	 * received ones.
	 */
	private static String myUser;
	private static MediaDownloadCallback callback;
	/**
	 * Text messages import right away. Audio and image messages download first and import on
	 * success. The callback runs once every counted download has finished, or at once when there
	 * is no media to download.
	 */
	public static void saveGroupHistory(Context context,List<ChatHistory> list,Runnable callback) {
		myUser = DemoApplication.getInstance().getUserName();
		int media_num = 0;
		// Only audio and img items are counted; txt items and any other type add nothing, and
		// other types are also skipped below. For example, txt, img, audio, txt gives media_num 2.
		for (int i=0;i<list.size();i++) {
			ChatHistory history = list.get(i);
			if ("txt".equals(history.getMsg_type())) {
				
			}else if("audio".equals(history.getMsg_type())){
				media_num++;
			}else if("img".equals(history.getMsg_type())){
				media_num++;
			}
		}
		// Without external storage nothing is downloaded, so there is nothing to wait for.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			media_num = 0;
		}
		
		// Replaces any earlier counter; downloads still pending from a previous call keep reporting
		// to their own.
		GroupUtils.callback = new MediaDownloadCallback(media_num, callback);
		
		for (int i=0;i<list.size();i++) {
			ChatHistory history = list.get(i);
			if ("txt".equals(history.getMsg_type())) {
				importTextMsg(history);
			}else if("audio".equals(history.getMsg_type())){
				saveVoiceMsg(history);
			}else if("img".equals(history.getMsg_type())){
				saveImageMsg(history);
			}
			// The last item decides both the group key and the stored timestamp; an empty list
			// stores nothing and, with media_num 0, runs the callback at once.
			if (i==list.size()-1) {
				String groupid = history.getTo_user();
				String timestamp = history.getTimestamp();
				setGroupTimestamp(context, groupid, timestamp);
				
			}
		}
		if (media_num==0) {
			// This is the parameter, which shadows the static field of the same name.
			callback.run();
		}
		
	}
	
	private static void importTextMsg(ChatHistory history){
		EMMessage.Type type = EMMessage.Type.TXT;
		MessageBody txtBody = new TextMessageBody(history.getMsg());
		// The timestamp must parse as a long, and it also becomes the message id, so two items
		// with the same timestamp get the same id.
		long time = Long.valueOf(history.getTimestamp());
		// An item from the signed-in user imports as sent, any other as received.
		EMMessage msg = myUser.equals(history.getFrom_user())?EMMessage.createSendMessage(type):EMMessage.createReceiveMessage(type);
		msg.setMsgId(history.getTimestamp());
		msg.addBody(txtBody);
		msg.setTo(history.getTo_user());
		msg.setChatType(EMMessage.ChatType.GroupChat);
		msg.setFrom(history.getFrom_user());
		msg.setMsgTime(time);
		EMChatManager.getInstance().importMessage(msg, false);
	}
	private static void importImageMsg(ChatHistory history,File file){
		EMMessage.Type type = EMMessage.Type.IMAGE;
		EMMessage msg = myUser.equals(history.getFrom_user())?EMMessage.createSendMessage(type):EMMessage.createReceiveMessage(type);
		long time = Long.valueOf(history.getTimestamp());
		MessageBody imageBody = new ImageMessageBody(file);
		msg.setMsgId(history.getTimestamp());
		msg.addBody(imageBody);
		msg.setTo(history.getTo_user());
		msg.setChatType(EMMessage.ChatType.GroupChat);
		msg.setFrom(history.getFrom_user());
		msg.setMsgTime(time);
		EMChatManager.getInstance().importMessage(msg, false);
	}
	private static void importVoiceMsg(ChatHistory history,File file){
		EMMessage.Type type = EMMessage.Type.VOICE;
		EMMessage msg = myUser.equals(history.getFrom_user())?EMMessage.createSendMessage(type):EMMessage.createReceiveMessage(type);
		long time = Long.valueOf(history.getTimestamp());
		// The length field must parse as an int.
		int length = Integer.valueOf(history.getLength());
		MessageBody voiceBody = new VoiceMessageBody(file,length);
		msg.setMsgId(history.getTimestamp());
		msg.addBody(voiceBody);
		msg.setTo(history.getTo_user());
		msg.setChatType(EMMessage.ChatType.GroupChat);
		msg.setFrom(history.getFrom_user());
		msg.setMsgTime(time);
		EMChatManager.getInstance().importMessage(msg, false);
	}
	/**
	 * Counts down once per finished download and runs its Runnable at most once, on the call that
	 * brings the count to zero or below. With 2, the first progress gives 1 and false; the second
	 * gives 0, runs it and returns true; a third gives -1 and true without running it again.
	 */
	public static class MediaDownloadCallback {
		private int media_num = 0;
		private Runnable callback;
		public MediaDownloadCallback(int media_num,Runnable callback){
			this.media_num = media_num;
			this.callback = callback;
		}
		public boolean progress() {
			boolean isfinish = false;
			media_num--;
			if (media_num<=0) {
				isfinish = true;
				if (callback!=null) {
					callback.run();
					// Cleared so later calls cannot run it a second time.
					callback = null;
				}
			}
			return isfinish;
		}
		
	}
	/**
	 * Nothing is downloaded when external storage is not mounted. A failed download imports
	 * nothing but still counts toward the callback of the call that started it.
	 */
	private static void saveImageMsg(final ChatHistory history) {
		// The callbacks use this local, not the field, which a later saveGroupHistory call may
		// replace.
		final MediaDownloadCallback counter = callback;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);  //判断sd卡是否存在  
        if(sdCardExist){
	        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();//获取跟目录 
	        String access_url = history.getAccess_url();
	        // The name keeps its leading slash: an access_url ending in /files/b.jpg gives /b.jpg
	        // and the target sdPath/vwind/b.jpg. A URL with no slash makes substring(-1) throw.
	        String fileName = access_url.substring(access_url.lastIndexOf("/"));
		    http.download(access_url, sdPath+"/vwind"+fileName, new RequestCallBack<File>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					if (counter!=null) {
						counter.progress();
					}
				}
				@Override
				public void onSuccess(ResponseInfo<File> info) {
					// info.result is the downloaded file; importing before progress() means the
					// caller's Runnable sees this message already imported.
					importImageMsg(history, info.result);
					if (counter!=null) {
						counter.progress();
					}
				}
			});
        }
	}
	private static void saveVoiceMsg(final ChatHistory history) {
		final MediaDownloadCallback counter = callback;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);  //判断sd卡是否存在  
        if(sdCardExist){
	        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();//获取跟目录 
	        String access_url = history.getAccess_url();
	        String fileName = access_url.substring(access_url.lastIndexOf("/"));
		    http.download(access_url, sdPath+"/vwind"+fileName, new RequestCallBack<File>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					if (counter!=null) {
						counter.progress();
					}
				}
				@Override
				public void onSuccess(ResponseInfo<File> info) {
					// Import happens before progress() for the same reason as in saveImageMsg.
					importVoiceMsg(history, info.result);
					if (counter!=null) {
						counter.progress();
					}
				}
			});
        }
	}
}
