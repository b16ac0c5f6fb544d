/*
 * Base for the app's QMUI fragments. It supplies the fastjson type used to read each ResultObj
 * reply, a replaceable FragmentListener whose default sends navigation back to this fragment, and
 * a 100 dp swipe-back offset.
 */
package com.ralrera.parking.parkinguser.base;

import com.alibaba.fastjson.TypeReference;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.ralrera.parking.parkinguser.util.ResultObj;

import java.lang.reflect.Type;

//Fragment的基类
public abstract class BaseFragment extends QMUIFragment {
    protected final static int REQUEST_CODE_SCAN = 111;

    /**
     * The anonymous TypeReference subclass keeps ResultObj as a runtime Type; subclasses pass it
     * to HttpUtils.doPostJson as the reply type.
     */
    private Type resultObjType = new TypeReference<ResultObj>() {}.getType();


    public Type getResultObjType() {
        return resultObjType;
    }

    public FragmentListener getFragmentListener() {
        return fragmentListener;
    }

    public void setFragmentListener(FragmentListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    /**
     * The default listener forwards to this fragment's own navigation; the destroy variant passes
     * true to startFragmentAndDestroyCurrent.
     */
    private FragmentListener fragmentListener = new FragmentListener() {
        @Override
        public void startFragment(BaseFragment fragment) {
            BaseFragment.this.startFragment(fragment);
        }

        @Override
        public void startFragmentAndDestroyCurrent(BaseFragment fragment) {
            BaseFragment.this.startFragmentAndDestroyCurrent(fragment, true);
        }
    };


    @Override
    protected int backViewInitOffset() {
        return QMUIDisplayHelper.dp2px(getContext(), 100);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public interface FragmentListener {
        void startFragment(BaseFragment fragment);

        void startFragmentAndDestroyCurrent(BaseFragment fragment);
    }

}
