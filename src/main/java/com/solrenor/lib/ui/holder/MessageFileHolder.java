/*
 * Binds file messages (type 15): the file name, a type icon, the formatted size and a download
 * state, and makes the bubble tappable to open or fetch the file. The state is stored on the
 * message's MessageInfo as 4, 5 or 6. It is first derived from whether the local data file exists
 * or the info is flagged as downloaded. A tap reads that state and then opens a local copy, starts
 * downloadFile, or shows a toast. Download callbacks update the state and, through boundFile,
 * change the views only if this holder still shows the same file.
 */
package com.solrenor.lib.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrenor.R;
import com.solrenor.lib.FIMDownloadCallback;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.data.ProgressInfo;
import com.solrenor.lib.db.MessageManager;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.MessageInfo;
import com.solrenor.lib.utils.Config;
import com.solrenor.lib.utils.FileUtil;
import com.solrenor.lib.utils.ImageUtil;
import com.solrenor.lib.utils.ToastUtil;
import com.velvera.base.adapter.BaseAdapter;

import java.io.File;

public class MessageFileHolder extends MessageContentHolder {

    private TextView fileNameText;
    private TextView fileSizeText;
    private TextView fileStatusText;
    private ImageView fileIconImage;
    /**
     * The MessageInfo this row currently shows. Async download callbacks compare against it before
     * they touch any view.
     */
    private MessageInfo boundFile;

    public MessageFileHolder(final View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_file;
    }

    @Override
    public void initVariableViews() {
        fileNameText = getTextView(R.id.file_name_tv);
        fileSizeText = getTextView(R.id.file_size_tv);
        fileStatusText = getTextView(R.id.file_status_tv);
        fileIconImage = getImageView(R.id.file_icon_iv);
    }

    @Override
    public void layoutVariableViews(Message msg, int position) {
        // 15: file message
        if (msg.getMsgtype() != 15) {
            return;
        }

        msgContentFrame.setBackground(null);

        final MessageInfo chatFile = msg.getMessageInfo();
        boundFile = chatFile;
        fileNameText.setText(chatFile.getFilename());
        ImageUtil.setFileIcon(fileIconImage, chatFile.getFilename());
        final String fileSize = FileUtil.FormetFileSize(chatFile.getSize());
        fileSizeText.setText(fileSize);
        final String dataPath = chatFile.getDataPath();
        //去显示的界面文件是否存在
        File file = new File(dataPath);
        // status 4: downloading, 5: not downloaded, 6: downloaded
        if (file.exists() == true || chatFile.isDownload() == true) {
            chatFile.setStatus(6);
            fileStatusText.setText(R.string.downloaded);
        } else {
            // A URL that is non-null but blank means there is no remote copy yet. The row then
            // shows the upload text and the size in the form current/total.
            if (chatFile.getUrl() != null && chatFile.getUrl().trim().isEmpty()) {
                chatFile.setStatus(5);
                fileStatusText.setText(R.string.uploading);
                String curSize = FileUtil.FormetFileSize(chatFile.getCurSize());
                fileSizeText.setText(curSize + "/" + fileSize);
            } else {
                chatFile.setStatus(5);
                fileStatusText.setText(R.string.un_download);
            }
        }
        msgContentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (chatFile.getStatus() == 5) {
                    // The file may already exist at getPath even though the state is 5. In that
                    // case it is marked downloaded, the updated info is written back into the
                    // message content as JSON, and the message is saved through MessageManager
                    // before the file is opened.
                    if (FileUtil.isFileExists(chatFile.getPath())) {
                        chatFile.setDownload(true);
                        msg.setContent(Config.getJsonString(chatFile));
                        MessageManager.getInstance().updateMessage(msg);
                        fileStatusText.setText(R.string.downloaded);
                        FileUtil.openFileByPath(getContext(), chatFile.getPath());
                    } else {
                        fileStatusText.setText(R.string.downloading);
                        downloadFile(chatFile);
                    }
                } else if (chatFile.getStatus() == 6) {
                    // Uses the getPath copy when it exists, otherwise the data path that was
                    // checked at bind time.
                    String path = dataPath;
                    if (FileUtil.isFileExists(chatFile.getPath())) {
                        path = chatFile.getPath();
                    }
                    FileUtil.openFileByPath(getContext(), path);
                } else if (chatFile.getStatus() == 4) {
                    ToastUtil.toastLongMessage(R.string.downloading);
                }
            }
        });
    }

    public void downloadFile(final MessageInfo chatFile) {
        // Without a usable URL nothing is downloaded and the state stays as it was.
        if (chatFile.getUrl() == null || chatFile.getUrl().trim().isEmpty() == true) {
            ToastUtil.toastShortMessage(R.string.uploadFail);
            return;
        }

        // State 4 is set before the request starts, so a tap during the download only shows a
        // toast.
        chatFile.setStatus(4);
        boundFile = chatFile;
        sendingProgress.setVisibility(View.VISIBLE);
        fileStatusText.setText(R.string.downloading);

        chatFile.downloadFile(new FIMDownloadCallback() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                chatFile.setStatus(4);
                // The state on the info is updated even if the holder now shows another message,
                // so that message's next bind sees it. Only the view changes are skipped.
                if (boundFile != chatFile) {
                    return;
                }
                fileStatusText.setText(R.string.downloading);
                sendingProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(int code, String desc) {
                // The status goes back to "not downloaded" so that a later tap can try again.
                ToastUtil.toastLongMessage(chatFile.getFilename() + FUIKit.getString(R.string.downLoadFail));
                chatFile.setStatus(5);
                if (boundFile != chatFile) {
                    return;
                }
                fileStatusText.setText(R.string.un_download);
                sendingProgress.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {
                chatFile.setStatus(6);
                if (boundFile != chatFile) {
                    return;
                }
                fileStatusText.setText(R.string.downloaded);
                sendingProgress.setVisibility(View.GONE);
            }
        });
    }
}
