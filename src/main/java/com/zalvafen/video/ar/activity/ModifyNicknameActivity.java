/*
 * Edits the signed-in user's nickname. onCreate reads the user from UserManager, shows the current
 * name or the phone number, pre-fills the editor trimmed to the length limits and wires the back
 * and submit buttons. The TextWatcher keeps the editor's maximum length at 9 while the text holds
 * Chinese characters and at 16 otherwise. Submit checks for empty text, legal characters and a
 * minimum length before sending the name in a GET request. A reply with code 0 stores the name in
 * UserManager and returns it to the caller with result code 200.
 */
package com.zalvafen.video.ar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.okhttplibrary.callback.GsonCallback;
import com.zalvafen.video.ar.BaseApplication;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.bean.Response;
import com.zalvafen.video.ar.bean.UserInitBeans;
import com.zalvafen.video.ar.request.ApiUrlBuilder;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.utils.CommonUtils;
import com.zalvafen.video.ar.utils.Logger;
import com.zalvafen.video.ar.utils.StringUtils;
import com.zalvafen.video.ar.view.DialogManager;
import com.zalvafen.video.ar.view.LoadingDialog;

public class ModifyNicknameActivity extends BaseActivity 
{
    private EditText nicknameEdit;
    private Button submitButton;
    private TextView backView;
    private TextView accountTextView;
    private TextView titleView;
    /**
     * Read from UserManager in onCreate, which finishes at once when it is null; a successful
     * submit updates and stores this same object.
     */
    private UserInitBeans userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nickname_set);
        accountTextView = (TextView) findViewById(R.id.account_number);
        userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null)
        {
            finish();
            return;
        }
        String nickname = userInfo.getNickName();
        // getNickName is tried first, and getNickname only when the first is empty.
        if(TextUtils.isEmpty(nickname))
        {
            nickname = userInfo.getNickname();
        }
        String phoneNum = userInfo.getPhone();

        // A non-null name is shown even when empty; only a null name falls back to the phone
        // number, or to a single space when that is empty too.
        if(nickname != null)
        {
            accountTextView.setText(nickname);
        }
        else
        {
            accountTextView.setText(TextUtils.isEmpty(phoneNum) ? " " : phoneNum);
        }
        backView = (TextView) findViewById(R.id.title_back_btn);
        titleView = (TextView) findViewById(R.id.ty_title_tv);
        titleView.setVisibility(View.GONE);
        submitButton = (Button) findViewById(R.id.submit_userid);
        nicknameEdit = (EditText) findViewById(R.id.modify_userid_userid);
        nicknameEdit.addTextChangedListener(watcher);
        nicknameEdit.setOnFocusChangeListener(new ParentSelectFocusListener());// edittext焦点监听器
        
        if(nickname != null)
        {
            try
            {
                // Pre-fill follows the editor limits: at most 16 characters, and at most 9 once
                // any Chinese character is present. For example, two Chinese characters plus ten
                // letters (12) becomes the first 9.
                if(nickname.length() > 16)
                {
                    nickname = nickname.substring(0, 16);
                }
                if(StringUtils.countChinese(nickname)>0&&nickname.length()>9)
                {
                    nickname = nickname.substring(0, 9);
                }
                nicknameEdit.setText(nickname);
                if(!TextUtils.isEmpty(nickname))
                {
                    // Puts the cursor after the last character.
                    nicknameEdit.setSelection(nickname.length());
                }
            }
            catch(Exception e)
            {
               e.printStackTrace();
            }
        }

        backView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
                // The keyboard is hidden through backView after finish is called.
                CommonUtils.hideSoftInput(backView);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String nickname = nicknameEdit.getText().toString();
                // Checks run in order: empty, then StringUtils.isLegal, then a minimum of 4
                // characters for alphanumeric names and 2 for any other. The upper limits come
                // only from the editor's length filters.
                if (TextUtils.isEmpty(nickname))
                {
                    new DialogManager(ModifyNicknameActivity.this).showToast("昵称不能为空！", Toast.LENGTH_SHORT);
                    return;
                }
                else if (!StringUtils.isLegal(nickname))
                {
                    new DialogManager(ModifyNicknameActivity.this).showToast("请勿输入非法字符！", Toast.LENGTH_SHORT);
                    return;
                }
                else
                {
                    if(StringUtils.isAlphanumeric(nickname))
                    {
                        if(nickname.length() < 4)
                        {
                            new DialogManager(ModifyNicknameActivity.this).showToast("2-9个汉字或4-16个字母/数字",
                                                                                    Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                    else
                    {
                        if(nickname.length() < 2)
                        {
                            new DialogManager(ModifyNicknameActivity.this).showToast("2-9个汉字或4-16个字母/数字",
                                                                                    Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                }
                submitNickname(nickname);
            }
        });

    }

    @Override
    public void setPresenter(Object presenter)
    {
        
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * 提交昵称
     */
    private void submitNickname(String nickname)
    {
        LoadingDialog loadingDialog = null;
        
        // The nickname goes into the URL built by ApiUrlBuilder, and GsonCallback parses the reply
        // into Response.
        BaseApplication.getInstance().getHttpClient().newGetRequest().url(ApiUrlBuilder.getInstance().getModifyNickNameUrl(nickname))
        .copy()
        .execute(new GsonCallback(new TypeToken<Response>()
        {
        })
        {

            @Override
            public void onSuccess(Object data)
            {
                Response response = (Response)data;
               
                if (null != loadingDialog)
                {
                    loadingDialog.cancel();
                }           
                // On code 0 the saved name is read again from the editor rather than taken from
                // the argument; the caller receives it under the nickname extra with result code
                // 200.
                if(response.getCode() == 0)
                {
                    userInfo.setNickName(nicknameEdit.getText().toString());
                    UserManager.getInstance().setUserInfo(userInfo);

                    new DialogManager(ModifyNicknameActivity.this).showToast(getString(R.string.toast_modify_nickname),
                                                                            Toast.LENGTH_SHORT);
                    Intent intent = new Intent();
                    intent.putExtra("nickname", nicknameEdit.getText().toString());
                    setResult(200, intent);
                    finish();
                }
                else
                {
                    // For other codes that carry a message, 31110 shows the message and finishes.
                    // Any other code shows the message followed by the code in brackets.
                    if (response!= null && !TextUtils.isEmpty(response.getMsg()))
                    {
                        if (31110 == response.getCode())
                        {
                            if (data != null && !TextUtils.isEmpty(response.getMsg()))
                            {
                                DialogManager dialogManager = new DialogManager(ModifyNicknameActivity.this);
                                dialogManager.showToast(response.getMsg(), Toast.LENGTH_SHORT);
                                finish();
                            }
                        }
                        else
                        {
                            DialogManager dialogManager = new DialogManager(ModifyNicknameActivity.this);
                            dialogManager.showToast(response.getMsg() + "["+response.getCode()+"]", Toast.LENGTH_SHORT);
                        }
                    }                    
                    // Apart from the toast, each failing code except 926 also opens an error
                    // dialog; for example, code 12 with msg x shows "12 : x".
                    String message = response.getCode() + " : " + response.getMsg();
                    if (response.getCode() != 926)
                    {
                        new DialogManager(ModifyNicknameActivity.this).showButtonDialog(
                        getString(R.string.dialog_title_error), message, getString(R.string.ok), null);
                    }
                }
            }

            @Override
            public void onError(Object data)
            {
                // A request error only logs and shows a toast; the screen stays open so the user
                // can submit again.
                Logger.d("ModifyNicknameActivity", "Exception  cause  = " + data.toString());
                if (null != loadingDialog)
                {
                    loadingDialog.cancel();
                }
                Toast.makeText(ModifyNicknameActivity.this, "修改昵称失败", Toast.LENGTH_LONG).show();
            }

        });
    }
    

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back finishes at once without setting a result.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs after each edit, including its own setText calls, until the text fits. Example: two
     * Chinese characters then ten letters (12) is first cut to 10, since 12 - 2 = 10 is over 9. On
     * the rerun 10 - 2 = 8, so the text is cut to 9 and the 9 limit is set.
     */
    TextWatcher watcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            try
            {
                int chineseCount = StringUtils.countChinese(nicknameEdit.getText().toString());
                if(chineseCount > 0 && s.length() > 9)
                {
                    if((s.length() - chineseCount) > 9)
                    {
                        nicknameEdit.setText(s.subSequence(0, (s.length() - chineseCount)));
                        nicknameEdit.setSelection(s.length() - chineseCount);
                    }
                    else
                    {
                        nicknameEdit.setText(s.subSequence(0, 9));
                        nicknameEdit.setSelection(9);
                        nicknameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                        9)});
                    }
                }
                else if(chineseCount > 0 && s.length() <= 9)
                {
                    nicknameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    9)});
                }
                else
                {
                    // With no Chinese characters the limit goes back to 16, which also lifts an
                    // earlier 9 limit once those characters are deleted.
                    nicknameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                }
            }
            catch(Exception e)
            {
               e.printStackTrace();
            }

        }
    };

    /**
     * Marks the editor's parent view selected while the editor has focus and unselected otherwise,
     * so the parent's selected state follows focus.
     */
    class ParentSelectFocusListener implements View.OnFocusChangeListener
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            // 控制edittext聚焦事件
            if(hasFocus)
            {
                ((View)v.getParent()).setSelected(true);
            }
            else
            {
                ((View)v.getParent()).setSelected(false);
            }
        }
    }

    @Override
    public void showLoading()
    {
        
    }

    @Override
    public void hideLoading()
    {
        
    }
    
    @Override
    public void showError()
    {
    }
}
