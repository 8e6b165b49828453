/*
 * Shows a grid of five animation previews and opens a full-screen preview of the one whose image
 * is tapped. onCreateView inflates the layout, builds a PreviewAdapter and attaches it to the
 * grid. The adapter has no backing data: the cell position alone picks the label from
 * AnimationLabels and the preview drawable, and the same position is passed to PreviewAnimation
 * under the "animation" extra. The adapter calls getActivity() for inflation, labels and the
 * launch, so it only works while the fragment is attached.
 */
package com.evrevio.videopaper.phoneshow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.phoneshow.util.AnimationLabels;

public class MssPreviewFragment extends Fragment {
	
	private GridView gridView=null;
	private RelativeLayout container=null;
	private PreviewAdapter adapter=null;		
	
	/**
	 * getCount returns this, but getView only has cases for positions 0 through 4, so a larger
	 * count would give cells with no label and no image.
	 */
	private final int itemCount=5;
	private final String logTag="MSSPreview";	
	
	public MssPreviewFragment(){				
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);					
	}	
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState){		
		// this.container is the field; the parameter of the same name is the parent supplied by
		// the fragment manager. attachToRoot is false because the fragment manager adds the
		// returned view itself, and the cast requires the layout's root to be a RelativeLayout.
		this.container=(RelativeLayout)inflater.inflate(R.layout.fragment_msspreview, container, false);					
    	gridView=(GridView)this.container.findViewById(R.id.gv_mss);    	    	
    	adapter=new PreviewAdapter();    	
    	gridView.setAdapter(adapter);   		
    	// Grid item clicks do nothing; navigation comes from the click listener that getView sets
    	// on each cell's image.
    	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
				
			}
		});		

		return this.container;
	}	
	
	@Override
	public void onActivityCreated (final Bundle savedInstanceState) {	
		super.onActivityCreated(savedInstanceState);
		
	}	
		
	/**
	 * Position is the only key: getItem returns null and getItemId returns 0 for every position.
	 */
	class PreviewAdapter extends BaseAdapter{	
		
		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public int getCount(){
			return itemCount;			
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent){
	    	// A new cell is inflated on every call and the convertView passed in is replaced, so
	    	// no cell state carries over between positions.
	    	convertView=LayoutInflater.from(getActivity()).inflate(R.layout.gv_mss, parent, false);		    	    
	    	final ImageView img=(ImageView) convertView.findViewById(R.id.img_gv);
	    	Button bt=(Button) convertView.findViewById(R.id.bt_gv);	    	
	    	
			// Position indexes the labels array directly, so that array needs at least five
			// entries. For example, position 2 gets label index 2 and preview_picturewall.
			switch (position) {
                case 0:
                    bt.setText(AnimationLabels.getLabels(getActivity())[0]);
                    img.setImageResource(R.drawable.preview_bubble);
                    break;
                case 1:
                    bt.setText(AnimationLabels.getLabels(getActivity())[1]);
                    img.setImageResource(R.drawable.preview_starshine);
                    break;
                case 2:
                    bt.setText(AnimationLabels.getLabels(getActivity())[2]);
                    img.setImageResource(R.drawable.preview_picturewall);
                    break;
                case 3:
                    bt.setText(AnimationLabels.getLabels(getActivity())[3]);
                    img.setImageResource(R.drawable.preview_rain);
                    break;
                case 4:
                    bt.setText(AnimationLabels.getLabels(getActivity())[4]);
                    img.setImageResource(R.drawable.preview_snow);
                    break;
            }
	    	
	    	img.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
	                Bundle bundle=new Bundle();
	                // Each case stores the position itself, so "animation" always equals the
	                // tapped cell, e.g. 3 for the rain preview.
	                switch(position){
	                case 0:
	                	bundle.putInt("animation", 0);
	                	break;
	                case 1:
	                	bundle.putInt("animation", 1);
	                	break;
	                case 2:
	                	bundle.putInt("animation", 2);
	                	break;
	                case 3:
	                	bundle.putInt("animation", 3);
	                	break;
	                case 4:
	                	bundle.putInt("animation", 4);
	                	break;
	                }     
	                Log.i(logTag, ""+position);	                
	                intent.putExtras(bundle);
	                intent.setClass(getActivity(), PreviewAnimation.class);
	                // getActivity() is read when the tap happens, not when the cell was bound, so
	                // the launch depends on the fragment still being attached at that moment.
	                getActivity().startActivity(intent);	                
				}
			});
			return convertView;
		}
	}
}
