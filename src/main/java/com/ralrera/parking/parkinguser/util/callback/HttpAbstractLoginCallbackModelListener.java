package com.ralrera.parking.parkinguser.util.callback;

import com.alibaba.fastjson.JSON;
import com.ralrera.parking.parkinguser.base.BaseFragment;
import com.ralrera.parking.parkinguser.fragment.login.LoginFragment;
import com.ralrera.parking.parkinguser.util.LoginCheckUtil;
import com.ralrera.parking.parkinguser.util.ResultObj;
import com.ralrera.parking.parkinguser.vo.ResultT;

/**
 * Every answer reaches onSuccess, so callers close their loading tips there. An answer of "not
 * logged in" then opens LoginFragment through the listener, over whatever onSuccess showed. A raw
 * String answer is read for its result_code too.
 */
public abstract class HttpAbstractLoginCallbackModelListener<T> implements HttpCallbackModelListener<T> {

    private final BaseFragment.FragmentListener fragmentListener;

    public HttpAbstractLoginCallbackModelListener(BaseFragment.FragmentListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    public abstract void onSuccess(T data);

    @Override
    public final void onFinish(T data) {
        ResultT<?> result = data instanceof String ? JSON.parseObject((String) data, ResultObj.class)
                : data instanceof ResultT ? (ResultT<?>) data : null;
        onSuccess(data);
        if (LoginCheckUtil.checkLogin(result)) {
            fragmentListener.startFragment(new LoginFragment());
        }
    }
}
