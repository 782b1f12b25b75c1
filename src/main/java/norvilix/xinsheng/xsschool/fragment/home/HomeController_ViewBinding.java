/*
 * Binds HomeController's top bar, recycler view, list view, photo, student image, title and
 * refresh layout fields to views found in a source view, and clears them in unbind after the
 * parent binding's own unbind.
 */
package norvilix.xinsheng.xsschool.fragment.home;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;

import norvilix.xinsheng.xsschool.R;

public class HomeController_ViewBinding<T extends HomeController> extends HomeContorllerFather_ViewBinding<T> {
  @UiThread
  public HomeController_ViewBinding(T target, View source) {
    super(target, source);

    // Each lookup throws IllegalStateException naming the field if the id is missing or the view
    // has another type, so the layout must contain all seven views.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.main_listview, "field 'mListView'", ListView.class);
    target.main_photo=Utils.findRequiredViewAsType(source, R.id.main_photo, "field 'main_photo'", ImageView.class);
    target.main_student=Utils.findRequiredViewAsType(source, R.id.main_student, "field 'main_student'", ImageView.class);
    target.title1=Utils.findRequiredViewAsType(source, R.id.title1, "field 'title1'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    // target is read before super.unbind() so it is still at hand for clearing the fields below.
    T target = this.target;

    super.unbind();
    target.mTopBar = null;
    target.mRecyclerView = null;
    target.mListView = null;
    target.main_photo=null;
    target.main_student=null;
    target.title1=null;
    target.swipeRefreshLayout=null;
  }
}
