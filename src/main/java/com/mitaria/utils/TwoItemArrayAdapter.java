/*
 * An ArrayAdapter that shows each TwoItemElement as a row with a top text, a bottom text and an
 * optional image. getView inflates its own layout, mListItemLayoutResId, so the resource ids
 * passed to the superclass don't shape these rows. A new row has its three child views looked up
 * once and stored in a ViewHolder in its tag. A recycled row reads them back from that tag, and
 * each call then fills them from the element at that position.
 */
package com.mitaria.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitaria.flashcards.english.fr.R;

import java.util.List;

public class TwoItemArrayAdapter extends ArrayAdapter<TwoItemElement> {

  private LayoutInflater mInflater;
  /**
   * Default row layout; the five-argument constructor replaces it.
   */
  private int mListItemLayoutResId = R.layout.list_item;

  public TwoItemArrayAdapter(Context context, int resource,
      int textViewResourceId, List<TwoItemElement> objects) {
    super(context, resource, textViewResourceId, objects);
    mInflater = LayoutInflater.from(context);
  }

  public TwoItemArrayAdapter(Context context, int resource,
      int textViewResourceId, List<TwoItemElement> objects,
      int listItemLayoutResId) {
    super(context, resource, textViewResourceId, objects);
    mInflater = LayoutInflater.from(context);
    // Any layout given here must contain text_top, text_bottom and image_list_item, or the holder
    // fields are null and filling them fails.
    mListItemLayoutResId = listItemLayoutResId;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;

    if (convertView == null) {
      convertView = mInflater.inflate(mListItemLayoutResId, null);
      holder = new ViewHolder();
      holder.text1 = (TextView)convertView.findViewById(R.id.text_top);
      holder.text2 = (TextView)convertView.findViewById(R.id.text_bottom);
      holder.img = (ImageView)convertView.findViewById(R.id.image_list_item);

      // Storing the holder in the tag lets recycled rows skip the findViewById lookups.
      convertView.setTag(holder);
    }
    else {
      // Assumes every convertView was made by this adapter, so its tag is a ViewHolder.
      holder = (ViewHolder)convertView.getTag();
    }

    TwoItemElement itemElem = getItem(position);
    holder.text1.setText(itemElem.getTextTop());
    holder.text2.setText(itemElem.getTextBottom());
    // For NO_IMG the ImageView is cleared, so a recycled row drops its previous image.
    if (itemElem.getImgResId() != TwoItemElement.NO_IMG) {
      holder.img.setImageResource(itemElem.getImgResId());
    } else {
      holder.img.setImageDrawable(null);
    }

    return convertView;
  }

  /**
   * Holds the child views of one row; it is reused for as long as that row view is recycled.
   */
  private class ViewHolder {
      TextView text1;
      TextView text2;
      ImageView img;
  }

}
