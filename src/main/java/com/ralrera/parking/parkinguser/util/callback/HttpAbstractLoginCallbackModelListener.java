package com.ralrera.parking.parkinguser.util.callback;

import com.alibaba.fastjson.JSON;
import com.ralrera.parking.parkinguser.base.BaseFragment;
import com.ralrera.parking.parkinguser.fragment.login.LoginFragment;
import com.ralrera.parking.parkinguser.util.LoginCheckUtil;
import com.ralrera.parking.parkinguser.util.ResultObj;
import com.ralrera.parking.parkinguser.vo.ResultT;

/**
 * An answer of "not logged in" opens LoginFragment through the listener instead of reaching
 * onSuccess. A raw String answer is read for its result_code too.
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
        if (LoginCheckUtil.checkLogin(result)) {
            fragmentListener.startFragment(new LoginFragment());
        } else {
            onSuccess(data);
        }
    }
}
