/*
 * Adapter that shows a list of OneItem entries as square images sized from the screen height. An
 * item with an empty name shows the local drawable given by its id. Otherwise the name is used as
 * an image URI and loaded through Universal Image Loader, which caches to memory and disc and
 * falls back to stub or placeholder drawables. The add and remove methods change the list given to
 * the constructor and then refresh the view.
 */
package diy.auto.com.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import diy.auto.com.iauto_diy.R;

import java.util.ArrayList;

/**
 * 图片适配器-继承BaseAdapter
 */
public class ItemAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is kept by reference, so changes made here are seen by the caller and the
     * other way round.
     */
    private ArrayList<OneItem> alPicture;
    private int screenWidth, screenHeight;
    /**
     * Side of each square cell as a fraction of the screen height; screenWidth is stored but not
     * used for sizing.
     */
    private float footerRate = 0.12f;
    private DisplayImageOptions options;


    public ItemAdapter(Context context, ArrayList<OneItem> alPicture, int screenWidth, int screenHeight) {
        this.context = context;
        this.alPicture = alPicture;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        // Shows the loading stub while fetching, and the map mipmap for an empty URI or a failed
        // load. EXACTLY_STRETCHED scales the decoded image to fill the target size.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.image_loading)         //加载开始默认的图片
                .showImageForEmptyUri(R.mipmap.map)       //url爲空会显示该图片
                .showImageOnFail(R.mipmap.map)            //加载图片出现问题，会显示该图片
                .cacheInMemory(true)                            //缓存至内存
                .cacheOnDisc(true)                              //缓存至sd卡
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    /**
     * 返回选项的总个数
     */
    @Override
    public int getCount() {
        return alPicture.size();
    }

    /**
     * 获取指定位置索引对应的选项 paramInt 选项的索引值
     */
    @Override
    public OneItem getItem(int paramInt) {
        return alPicture.get(paramInt);
    }

    /**
     * 返回指定选项的ID，方便后期对选项进行操作或判断
     */
    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so ids cannot tell items apart.
        return 0;
    }

    /*
     * position:指定选项的索引值
     * convertView：显示相应索引的选项组件
     * parent：适配前的ListView容器
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, and only the image and size are reset below.
        if (convertView == null) {
            convertView = LinearLayout.inflate(context,
                    R.layout.home_listview_item, null);
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.imageView1);
        LinearLayout llt_item_container = (LinearLayout) convertView.findViewById(R.id.llt_item_container);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llt_item_container.getLayoutParams();
        // Cells are square and use the height for both sides; on a 1920 px tall screen each side
        // is (int)(0.12 * 1920) = 230 px.
        params.width = (int) (footerRate*screenHeight);
        params.height = (int) (footerRate*screenHeight);

        // The empty name marks a built-in drawable. The name must not be null, or equals() cannot
        // be called on it.
        if (alPicture.get(position).getName().equals("")) {
            iv.setImageDrawable(context.getResources().getDrawable(alPicture.get(position).getId()));
        } else {
            ImageLoader.getInstance().displayImage(alPicture.get(position).getName(), iv, options);
        }
        iv.setContentDescription(alPicture.get(position).getName());
        return convertView;
    }


    /**
     * @param position 添加选项到第position位置
     */
    public void addPicture(OneItem onItem, int position) {
        // A position at or past the end appends; with 3 items, position 5 adds at index 3. A
        // negative position reaches add(int, E) and throws IndexOutOfBoundsException.
        if (position < alPicture.size()) {
            alPicture.add(position, onItem);
        } else {
            alPicture.add(onItem);
        }
        notifyDataSetChanged();
    }

    /**
     * @param onItem 添加选项到默认位置（在最后添加）
     */
    public void addPicture(OneItem onItem) {
        alPicture.add(onItem);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // An index outside 0..size-1 throws IndexOutOfBoundsException before the refresh.
        alPicture.remove(position);
        notifyDataSetChanged();
    }

}
