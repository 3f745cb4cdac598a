/*
 * Feeds a RecyclerView-based pager with media files given as paths, inflating one page per item
 * that holds a zoomable image view, a video view and a play icon. Binding picks the page mode from
 * the lowercased file extension. Images load into the zoomable view, while videos show a
 * non-zoomable first-frame thumbnail with a play icon until it is tapped. The adapter remembers
 * the last holder whose video was started, so stopPlayback can put it back to the thumbnail state.
 * Taps on images, thumbnails and videos go to one optional listener.
 */
package com.fentevel.apptoapk;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.List;

public class MediaPagerAdapter extends RecyclerView.Adapter<MediaPagerAdapter.MediaViewHolder> {

    private Context context;
    private List<String> mediaList; // file paths of media items (images/videos)
    private OnItemTapListener tapListener;
    /**
     * Holds only the most recently started holder. Tapping another play icon replaces it, and
     * stopPlayback reads it.
     */
    private MediaViewHolder currentPlayingHolder;


    public interface OnItemTapListener {
        void onItemTap();
    }
    
    public void setOnItemTapListener(OnItemTapListener listener) {
        this.tapListener = listener;
    }

    public MediaPagerAdapter(Context context, List<String> mediaList) {
        this.context = context;
        this.mediaList = mediaList;
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself. The parent is still
        // passed so the layout's parameters are resolved against it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_media_pager, parent, false);
        return new MediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        // A path whose extension matches neither list below leaves all three views hidden, which
        // gives an empty page.
        String mediaPath = mediaList.get(position);

        /* Reset views so the RecyclerView doesn't reuse the other viewHolder's state */
        holder.imageView.setVisibility(View.GONE);
        holder.videoView.setVisibility(View.GONE);
        holder.playIcon.setVisibility(View.GONE);
        // Video pages turn zooming off, so every bind switches it back on before the media type is
        // known.
        holder.imageView.setZoomable(true);

        /* check if it's an image */
        if (mediaPath.toLowerCase().endsWith(".jpg")
        || mediaPath.toLowerCase().endsWith(".jpeg")
        || mediaPath.toLowerCase().endsWith(".png")
        || mediaPath.toLowerCase().endsWith(".gif")) {
            holder.imageView.setVisibility(View.VISIBLE);
            Glide.with(context)
            .load(new File(mediaPath))
            .into(holder.imageView);

            holder.imageView.setOnClickListener(v -> {
                if (tapListener != null)
                tapListener.onItemTap();
            });

        } else if (mediaPath.toLowerCase().endsWith(".mp4") || 
        mediaPath.toLowerCase().endsWith(".mkv"))  {           
            /* check if it's a video */  
            holder.imageView.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.imageView.setZoomable(false);
            
            RequestOptions requestOptions = new RequestOptions()
            .frame(0); //0 sec video first frame showing as Thumbnail
            Glide.with(context)
            .load(new File(mediaPath))    
            .apply(requestOptions)
            .into(holder.imageView);

            Uri videoUri = Uri.fromFile(new File(mediaPath));
            // The URI is set at bind time, but playback begins only when the play icon is tapped.
            holder.videoView.setVideoURI(videoUri);

            holder.imageView.setOnClickListener(v -> {
                if (tapListener != null)
                tapListener.onItemTap();
            });
            // Swaps the thumbnail for the video view and starts playback. After a pause the video
            // view stays visible, so the same icon resumes it.
            holder.playIcon.setOnClickListener(v -> {
                holder.imageView.setVisibility(View.GONE); 
                holder.playIcon.setVisibility(View.GONE);
                holder.videoView.setVisibility(View.VISIBLE);
                holder.videoView.start();

                currentPlayingHolder = holder;
            });
            holder.videoView.setOnClickListener(v -> {
                // A tap on a playing video pauses it and shows the play icon again. The listener
                // receives the tap whether or not the video was playing.
                if (holder.videoView.isPlaying()) {  
                    holder.videoView.pause();
                    holder.playIcon.setVisibility(View.VISIBLE);
                }
                if (tapListener != null)
                tapListener.onItemTap();
            });
            // When the clip ends, the page goes back to its thumbnail layout with the play icon
            // showing.
            holder.videoView.setOnCompletionListener(mp -> {
                holder.videoView.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.playIcon.setVisibility(View.VISIBLE);
            });
        } // end else if check if it's a video
    }


    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    public void stopPlayback() {
        // Acts only while the remembered video is playing, so a paused video keeps its state.
        // stopPlayback releases the player, and the views return to the thumbnail layout.
        if (currentPlayingHolder != null && currentPlayingHolder.videoView.isPlaying()) {
            currentPlayingHolder.videoView.stopPlayback();
            currentPlayingHolder.videoView.setVisibility(View.GONE); 
            currentPlayingHolder.imageView.setVisibility(View.VISIBLE); 
            currentPlayingHolder.playIcon.setVisibility(View.VISIBLE); 
        }
    }


    /**
     * Holds the three views, looked up once per inflated page, so rebinding does not search the
     * layout again.
     */
    public static class MediaViewHolder extends RecyclerView.ViewHolder {
        PhotoView imageView;
        VideoView videoView;
        ImageView playIcon;
        
        public MediaViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            videoView = itemView.findViewById(R.id.video_view);
            playIcon = itemView.findViewById(R.id.play_icon);
        }
    }
}
