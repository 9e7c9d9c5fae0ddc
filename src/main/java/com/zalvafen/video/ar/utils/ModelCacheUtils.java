/*
 * Answers questions about the models cached in preferences. The stored model list is JSON for a
 * ModelSaveLocalBean; it is read through UserPrefs and parsed with a new Gson on each call, then
 * scanned for an entry with a matching modelNo. mapModelType turns a numeric type into a string
 * code.
 */
package com.zalvafen.video.ar.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.ar.bean.ModelSaveLocalBean;

public class ModelCacheUtils {

    /**
     * Scans the cached list in order and stops at the first match. A null or empty stored string
     * means nothing is cached, so the result is false.
     */
    public static boolean  hasModel(String modelNo) {
        String  modelInfoJson =  UserPrefs.getInstance().getModelList();
        Gson gson = new Gson();
        ModelSaveLocalBean infoSaveLocalBean = gson.fromJson(modelInfoJson,
                new TypeToken<ModelSaveLocalBean>() {}.getType());
        if (!StringUtils.isEmpty(modelInfoJson)) {
            for (int i = 0; i < infoSaveLocalBean.getInfo().size(); i++) {
                if (modelNo.equals(infoSaveLocalBean.getInfo().get(i).getModelNo())) {
                    return  true;
                }
            }
            return  false;
        }
        return  false;
    }
   public static String mapModelType(int type){
        // Only 2 and 3 are remapped, to 5 and 7; any other int passes through as its decimal text,
        // so 4 stays 4.
        String moduleType="";
        if (type==2)
            moduleType="5";
        else if (type==3)
            moduleType="7";
        else
            moduleType= type+"";
        return moduleType;
   }

    /**
     * Returns true on the first cached entry with this modelNo whose version is lower than
     * newVersion, compared part by part; if the model is not cached it returns false.
     */
    public static boolean isNewerVersionAvailable(String newVersion,String modelNo){
        String  oldVersion;
        String  modelInfoJson =  UserPrefs.getInstance().getModelList();
        Gson gson = new Gson();
        ModelSaveLocalBean infoSaveLocalBean = gson.fromJson(modelInfoJson,
                new TypeToken<ModelSaveLocalBean>() {}.getType());
        if (!StringUtils.isEmpty(modelInfoJson)) {
            for (int i = 0; i < infoSaveLocalBean.getInfo().size(); i++) {
                if (modelNo.equals(infoSaveLocalBean.getInfo().get(i).getModelNo())) {
                    oldVersion=infoSaveLocalBean.getInfo().get(i).getVersion();
                    // The part count is the longer of the two versions; for example, 1.2 against
                    // 1.2.1 compares three parts.
                    if (ApkUtils.needsUpdate(oldVersion, newVersion, Math.max(oldVersion.split("\\.").length, newVersion.split("\\.").length)))
                        return  true;
                }
            }
        }
        return false;
    }
}
