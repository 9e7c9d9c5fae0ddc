/*
 * Checks how a model's download progress comes from the progress of its files, averaged with
 * integer division.
 */
package com.zalvafen.video.ar.bean;

import static org.junit.Assert.assertEquals;

import com.zalvafen.video.ar.bean.ModelListDataBean.InfoBean.ArModelsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ModelListDataBeanTest {

    @Test
    public void aModelsProgressIsTheAverageOfItsFilesProgress() {
        ArModelsBean.FileUrlsBean first = new ArModelsBean.FileUrlsBean();
        ArModelsBean.FileUrlsBean second = new ArModelsBean.FileUrlsBean();
        ArModelsBean model = new ArModelsBean();
        model.setFileUrls(Arrays.asList(first, second));
        first.setProgress(100);
        model.setProgress(100);
        // Two files at 100 and 0 give (100 + 0) / 2 = 50, not the 100 passed to setProgress.
        assertEquals(50, model.getProgress());
        second.setProgress(45);
        model.setProgress(45);
        // (100 + 45) / 2 = 72.5, which truncates to 72.
        assertEquals(72, model.getProgress());

        model.setFileUrls(new ArrayList<>(Arrays.asList(first)));
        model.setProgress(30);
        // With only one file left, its 30 is the model's progress.
        assertEquals(30, model.getProgress());
    }
}
