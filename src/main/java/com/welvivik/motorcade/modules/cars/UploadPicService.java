/*
 * For each start command, runs a two-step upload on a background thread. First the picture at the
 * given path is re-encoded as JPEG into a cache folder and uploaded. Then the returned full URL is
 * sent, together with the fields of a SetCarInvoiceOrVehicleLicenseParam and the current user's
 * token and id, through CarWebRequest. The service stops itself when no path is given, when the
 * first request fails or returns no URL, and when the second request finishes either way. Both
 * intent extras are kept in fields that the worker thread reads later, and each start command
 * overwrites them.
 */
package com.welvivik.motorcade.modules.cars;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.modules.cars.entity.SetCarInvoiceOrVehicleLicenseParam;
import com.welvivik.motorcade.modules.cars.logic.CarWebRequest;
import com.welvivik.motorcade.modules.common.event.UploadFileBean;
import com.welvivik.motorcade.modules.common.logic.UploadFileWebRequest;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.utils.BitmapUtils;
import com.welvivik.motorcade.utils.SimpleSettings;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.JsonBodyBuilder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class UploadPicService extends Service {
    private SetCarInvoiceOrVehicleLicenseParam param;
    /**
     * Computed once, when the class is loaded, from the cache directory reported by
     * SimpleSettings.
     */
    public static final String FILEPATH_UPLOAD = SimpleSettings.getCacheDir().getPath() + "/uploadFiles";
    private String filePath;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        param = (SetCarInvoiceOrVehicleLicenseParam) intent.getSerializableExtra("SetCarInvoiceOrVehicleLicenseParam");
        filePath = intent.getStringExtra("filePath");
        // Decoding, compressing, writing the file and uploading all happen on this new thread, not
        // on the main thread that calls onStartCommand.
        new Thread() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(filePath)) {
                    // The file name is the current time in milliseconds plus .jpg. saveFile
                    // returns null if anything fails, and that null is passed on to the upload
                    // call unchanged.
                    final File file = saveFile(filePath, FILEPATH_UPLOAD, System.currentTimeMillis() + ".jpg");
                    LogUtil.d("dudu", "Thread---");
                    UploadFileWebRequest.syncUpLoadFile(UploadPicService.this, file, new CommonCallback<UploadFileBean>() {
                        @Override
                        public void onSuccess(UploadFileBean messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                            LogUtil.d("dudu", "onSuccess---");
                            // Without a full path there is nothing to attach to the record, so the
                            // service stops without making the second request.
                            if (messsageBodyObject == null || TextUtils.isEmpty(messsageBodyObject.getFullPath())) {
                                stopSelf();
                            } else {
                                setCarInvoiceOrVehicleLicense(messsageBodyObject.getFullPath());
                            }
                        }

                        @Override
                        public boolean onFailure(int httpCode, Exception e, CommonMessage commonMessage, String allResponseString) {
                            stopSelf();
                            LogUtil.d("dudu", "onFailure---");
                            return true;
                        }
                    });
                } else {
                    // An empty or missing path skips all work and stops the service at once.
                    stopSelf();
                }
            }
        }.start();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Decodes the picture with BitmapUtils.getimage, creates the target directory if needed, and
     * writes the bitmap as JPEG. Any exception along the way, including a failed decode, is logged
     * and turns the result into null.
     */
    public File saveFile(String picPath, String path, String fileName) {
        File result = null;
        Bitmap bitmap = BitmapUtils.getimage(picPath);
        try {
            File fileDir = new File(path);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            result = new File(path, fileName);
            // createNewFile returns false when the file already exists; the FileOutputStream
            // opened next truncates it in either case.
            result.createNewFile();
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(result));
            // Quality 80 on JPEG's 0 to 100 scale trades some detail for a smaller upload.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    private void setCarInvoiceOrVehicleLicense(String fileUrl) {

        // The body combines the logged-in user's token and id, the uploaded file URL, and every
        // field of param under the key names written here. param must already have been set by
        // onStartCommand.
        String json = new JsonBodyBuilder().
                put("token", UserInfoManager.getCurrentUserBaseInfo().getToken()).
                put("userId", UserInfoManager.getCurrentUserBaseInfo().getUserId()).
                put("fileUrl", fileUrl).
                put("kbn", param.kbn).
                put("machineNum", param.machineNum).
                put("machineCode", param.machineCode).put("invoiceCode", param.invoiceCode).
                put("invoiceNumnber", param.invoiceNumnber).put("idNum", param.idNum).
                put("invoiceDate", param.invoiceDate).put("engineNumber", param.engineNumber).
                put("vin", param.vin).put("salesUnitName", param.salesUnitName).
                put("purchaserName", param.purchaserName).put("excludeTaxMoney", param.excludeTaxMoney).
                put("taxRate", param.taxRate).put("taxAndPriceTotal", param.taxAndPriceTotal).
                put("taxAndPriceTotalLittle", param.taxAndPriceTotalLittle).put("vat", param.vat).
                put("carNumber", param.carNumber).put("carType", param.carType).
                put("owner", param.owner).put("address", param.address).
                put("useCharacter", param.useCharacter).put("model", param.model).
                put("registerDate", param.registerDate).put("issueDate", param.issueDate).
                build();

        // No progress indicator is passed, since a service has no window to show one in.
        CarWebRequest.setCarInvoiceOrVehicleLicense(this, json, null, new CommonCallback<String>() {
            @Override
            public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                // Whatever the outcome of the second request, the service stops once it returns.
                stopSelf();
            }

            @Override
            public boolean onFailure(int httpCode, Exception e, CommonMessage commonMessage, String allResponseString) {
                stopSelf();
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
