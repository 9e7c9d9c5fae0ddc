/*
 * Lists the files in the local model folder and opens UnityShow to load the one the user taps,
 * using a model type chosen in a spinner. initViews writes the help text, maps spinner positions
 * to type codes, and attaches a TextAdapter that calls back into onItemClick. onResume rescans the
 * folder into filePaths and hands the list to the adapter, so files copied in while the page was
 * hidden appear on return. onItemClick packs the type, the tapped file's path and the folder into
 * a JSON string and passes it, with scene name "2", to UnityShow.
 */
package com.zalvafen.video.ar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.adapter.TextAdapter;
import com.zalvafen.video.ar.common.StoragePaths;
import com.zalvafen.video.ar.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 模型加载界面，加载本地模型，用于测试本地模型是否能够成功加载到UNITY3D
 */
public class TextModleLoadActivity extends BaseActivity  implements View.OnClickListener,TextAdapter.OnTextItemClickListener {
    private TextView titleBackButton;
    private TextView titleTextView;

    private Spinner modelSpinner;
    private RecyclerView recyclerView;
    private TextAdapter adapter;
    //RecyclerView适配器
    private TextView explainTextView;
    private String TAG = "TextModleLoadActivity";
    /**
     * The adapter shows this list, and onItemClick indexes it by adapter position, so its order
     * must stay the same as what is on screen.
     */
    private List<String> filePaths = new ArrayList<>();
    //装载模型文件的路径集合
    private String moduleType = "5";
    private LinearLayoutManager layoutManager;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_textmodle);
        initViews();
    }

    protected void initViews() {
        titleBackButton = (TextView) findViewById(R.id.title_back_btn);
        titleBackButton.setVisibility(View.VISIBLE);
        titleBackButton.setOnClickListener(this);
        titleTextView = (TextView) findViewById(R.id.ty_title_tv);
        titleTextView.setText("模型测试");
        explainTextView = (TextView) findViewById(R.id.textmodel_explain);
        StringBuffer sb = new StringBuffer();
        sb.append("使用帮助："+ "\r\n");
        sb.append("1:"+"将模型文件放入到手机SD卡的TYSXAR/LocalModel目录下"+ "\r\n");
        sb.append("2:"+"选择正确的模型类型点击列表项进入模型加载页面，模型类型对应不上模型可能加载不出来！");
        explainTextView.setText(sb.toString());
        //左侧说明文字
        modelSpinner = (Spinner) findViewById(R.id.textmodel_spinner);
        //右侧spinner下拉列表
        modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 4 map to the codes "5", "6", "2", "3" and "4"; for example,
                // position 2 sends "2". Any other position keeps the previous code.
                switch (position){
                    case 0:
                        moduleType = "5";
                        break;
					case 1:
                        moduleType = "6";
                        break;
                    case 2:
                        moduleType = "2";
                        break;
					case 3:
						moduleType = "3";
						break;
                    case 4:
                        moduleType = "4";
                        break;
                }
            }
            @Override public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.textmodel_recyclerView);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TextAdapter(context,this);

        recyclerView.setAdapter(adapter);
        //监听列表项的一个接口，用于模型跳转
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadModelFiles();
    }

    /**
     * 用于显示
     */
    private void loadModelFiles() {
        boolean exists = new File(StoragePaths.LOCAL_MODEL_DIR).exists();
        //指定的文件夹存在，则需要读取
        if(!exists){
            Toast.makeText(context,"本地未查询到模型数据",Toast.LENGTH_SHORT).show();
        }else {
            // listFiles returns null when the path is not a readable directory, in which case
            // nothing is listed.
            File[] files = new File(StoragePaths.LOCAL_MODEL_DIR).listFiles();
            // Clearing before the refill stops each onResume from appending duplicates. A folder
            // with 3 files still lists 3 entries after several resumes, not 6 or 9.
            if (null != filePaths && filePaths.size() > 0) {
                //清除列表
                filePaths.clear();
            }
            //添加模型地址到列表中去
            for (int i = 0; files != null && i < files.length; i++) {
                filePaths.add(files[i].getAbsolutePath());
            }
            //在适配器中显示
            adapter.setItems(filePaths);
        }
    }

    @Override public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_back_btn:
                //回退
                finish();
                break;
        }

    }

    @Override public void showLoading() {

    }

    @Override public void hideLoading() {

    }

    @Override public void showError() {

    }

    @Override public void setPresenter(Object presenter) {

    }

    /**
     * 跳转到加载模型界面
     */
    @Override public void onItemClick(int position) {

        //防止快速点击，无响应
        if(CommonUtils.isWithinInterval(1500)){
            return;
        }
        // Builds, for example,
        // {"moduleType":"5","banner":"","files":[{"path":"/…/a.model"}],"folderPath":"…"}.
        // UnityShow passes this string unchanged to Unity's CreateModel in
        // phoneMethodForLoadModel.
        JsonObject payload = new JsonObject();
        JsonArray files = new JsonArray();
        payload.addProperty("moduleType", moduleType);
        payload.addProperty("banner", "");
        JsonObject file = new JsonObject();
        file.addProperty("path",filePaths.get(position));
        files.add(file);
        payload.add("files", files);
        payload.addProperty("folderPath", StoragePaths.LOCAL_MODEL_DIR);
        Intent intent = new Intent(this, UnityShow.class);
        // UnityShow forwards this value to Unity's LoadScene message in phoneMethodForLoadScene.
        intent.putExtra("sceneName", "2");
        intent.putExtra("jsonObject",payload.toString());
        startActivity(intent);
    }
}
