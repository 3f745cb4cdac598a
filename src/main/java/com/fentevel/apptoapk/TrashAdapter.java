/*
 * Binds trash entries, each a map holding "trashed_path" and "timestamp" (plus "original_path" for
 * restore), into rows showing the file name, trash date, days left in a 30-day window, an icon
 * chosen by extension and a file size computed off the main thread. Selection lives in a list
 * shared with the owning TrashActivity: taps and long presses toggle membership, report the new
 * count back and rebind every row. A per-row popup restores or permanently deletes the file,
 * removes its database row through the activity's helper, then has the activity reload the list.
 */
package com.fentevel.apptoapk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TrashAdapter extends RecyclerView.Adapter<TrashAdapter.ViewHolder> {

    /**
     * Held by reference, so restore and delete remove entries from the caller's own list.
     */
    private ArrayList<HashMap<String, Object>> data;
    /**
     * Shared with the activity; membership uses HashMap equality, so two maps with identical keys
     * and values count as the same selection.
     */
    private ArrayList<HashMap<String, Object>> selectedItems;
    private Context context;
    private TrashActivity activity;
    /**
     * Read once in the constructor, so a theme switch is only seen by a newly built adapter.
     */
    private boolean isDarkMode;

    // Konstruktor
    public TrashAdapter(TrashActivity activity, ArrayList<HashMap<String, Object>> data, ArrayList<HashMap<String, Object>> selectedItems) {
        this.activity = activity;
        this.context = activity;
        this.data = data;
        this.selectedItems = selectedItems;
        this.isDarkMode = (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    // ViewHolder untuk setiap item di RecyclerView
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvFileName, tvTrashDate, tvDaysLeft, tvFileSize;
        ImageView ivFileIcon, ivMoreOptions;
        public ViewHolder(View itemView) {
            super(itemView);
            tvFileName = itemView.findViewById(R.id.tv_file_name);
            tvTrashDate = itemView.findViewById(R.id.tv_trash_date);
            tvDaysLeft = itemView.findViewById(R.id.tv_days_left);
            ivFileIcon = itemView.findViewById(R.id.iv_file_icon);
            tvFileSize = itemView.findViewById(R.id.tv_file_size);
            ivMoreOptions = itemView.findViewById(R.id.iv_more_options);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trash_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HashMap<String, Object> item = data.get(position);

        // Any failure in this block, such as a missing "trashed_path" key or a non-numeric
        // timestamp, lands in the catch and shows the loading-error row instead of crashing the
        // bind.
        try {
            // --- Nama File & Tanggal Sampah ---
            String trashedPath = item.get("trashed_path").toString();
            String fileName = new File(trashedPath).getName();
            holder.tvFileName.setText(fileName);

            Object timestampObj = item.get("timestamp");
            long timestamp;
            if (timestampObj != null) {
                timestamp = Long.parseLong(timestampObj.toString());
                // Values under 13 digits are taken as seconds and scaled to milliseconds: a
                // 10-digit seconds value becomes a 13-digit one, while the milliseconds
                // TrashDbHelper stores pass unchanged.
                if (String.valueOf(timestamp).length() < 13) {
                    timestamp *= 1000;
                }
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                holder.tvTrashDate.setText(sdf.format(new Date(timestamp)));
                long now = System.currentTimeMillis();
                long diff = now - timestamp;
                // toDays truncates, so an item trashed 29.9 days ago counts as 29 days and gets 1
                // day left.
                long daysInTrash = TimeUnit.MILLISECONDS.toDays(diff);
                long daysLeft = 30 - daysInTrash;

                // Example: 5 days in trash gives 25 and the plural text, 29 gives the singular
                // text, and 30 or more gives zero or less and the deleting-today text.
                if (daysLeft > 1) {
                    // Teks untuk sisa beberapa hari
                    holder.tvDaysLeft.setText(String.format(activity.getString(R.string.days_left_plural), daysLeft));
                    holder.tvDaysLeft.setTextColor(0xFFFFA726); // Warna Oranye
                } else if (daysLeft == 1) {
                    // Teks untuk sisa 1 hari
                    holder.tvDaysLeft.setText(activity.getString(R.string.days_left_singular));
                    holder.tvDaysLeft.setTextColor(0xFFEF5350); // Warna Merah
                } else { // Berarti daysLeft <= 0
                    // Teks untuk hari ke-30 atau lebih
                    holder.tvDaysLeft.setText(activity.getString(R.string.deleting_today));
                    holder.tvDaysLeft.setTextColor(0xFFB71C1C); // Warna Merah Gelap
                }
            } else {
                holder.tvTrashDate.setText(activity.getString(R.string.unknown_date));
                holder.tvDaysLeft.setText("");
            }

            // --- Ikon File ---
            String lowerCaseName = fileName.toLowerCase();
            // Matching uses the lower-cased name, so ".APK" and ".apk" both take this branch.
            if (lowerCaseName.endsWith(".apk")) {
                try {
                    PackageManager pm = activity.getPackageManager();
                    PackageInfo info = pm.getPackageArchiveInfo(trashedPath, 0);
                    if (info != null) {
                        // Pointing the source paths at the archive lets loadIcon read the icon
                        // from the APK file's own resources.
                        info.applicationInfo.sourceDir = trashedPath;
                        info.applicationInfo.publicSourceDir = trashedPath;
                        holder.ivFileIcon.setImageDrawable(info.applicationInfo.loadIcon(pm));
                    } else {
                        holder.ivFileIcon.setImageResource(R.drawable.ic_apk_file);
                    }
                } catch (Exception e) {
                    holder.ivFileIcon.setImageResource(R.drawable.ic_apk_file);
                }
            } else if (lowerCaseName.endsWith(".mp4") || lowerCaseName.endsWith(".mkv")) {
                // Glide loads asynchronously, shows the placeholder until the frame arrives, and
                // replaces any earlier request on this ImageView when the holder is rebound.
                Glide.with(activity)
                        .load(trashedPath)
                        .centerCrop()
                        .placeholder(R.drawable.ic_video_file)
                        .into(holder.ivFileIcon);
            } else if (lowerCaseName.endsWith(".jpg") || lowerCaseName.endsWith(".png")) {
                Glide.with(activity)
                        .load(trashedPath)
                        .centerCrop()
                        .placeholder(R.drawable.ic_image_file)
                        .into(holder.ivFileIcon);
            } else {
                // Every other extension, including ".jpeg" and ".gif", gets the document icon.
                holder.ivFileIcon.setImageResource(R.drawable.ic_document_file);
            }

            // --- Ukuran File ---
            holder.tvFileSize.setText(activity.getString(R.string.calculating_size));
            // File.length() touches storage, so it runs on a new thread for each bind and the text
            // is posted back to the UI thread.
            new Thread(() -> {
                String sizeStr = calculateSize(new File(trashedPath).length());
                activity.runOnUiThread(() -> {
                    // The holder may have been recycled for another row while the thread ran; the
                    // size is written only if it still shows the position it was bound for.
                    if (holder.getAdapterPosition() == position) {
                        holder.tvFileSize.setText(sizeStr);
                    }
                });
            }).start();

            // --- Listener untuk Menu Opsi ---
            holder.ivMoreOptions.setOnClickListener(v -> {
                showPopupMenu(v, item, position);
            });

            if (isDarkMode) {
                holder.ivMoreOptions.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
            } else {
                holder.ivMoreOptions.setColorFilter(0xFF444444, PorterDuff.Mode.SRC_IN);
            }

        } catch (Exception e) {
            holder.tvFileName.setText(activity.getString(R.string.loading_error));
            holder.tvTrashDate.setText("");
            holder.tvDaysLeft.setText("");
            holder.ivFileIcon.setImageResource(R.drawable.ic_document_file);
        }

        // --- Logika Seleksi ---
        if (selectedItems.isEmpty()) {
            holder.ivMoreOptions.setVisibility(View.VISIBLE);
        } else {
            holder.ivMoreOptions.setVisibility(View.INVISIBLE);
        }

        // Unselected rows are reset to transparent because a recycled holder may still carry a
        // previous row's highlight.
        if (selectedItems.contains(item)) {
            if (isDarkMode) {
                holder.itemView.setBackgroundColor(0xFF252525); // Abu-abu tua
            } else {
                holder.itemView.setBackgroundColor(0xFFE0E0E0); // Abu-abu muda
            }
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        // --- Listener Klik ---
        holder.itemView.setOnClickListener(v -> {
            toggleSelection(item);
        });

        // Returning true consumes the long press, so the click listener does not also fire and
        // toggle twice.
        holder.itemView.setOnLongClickListener(v -> {
            toggleSelection(item);
            return true;
        });
    }

    /**
     * Adds or removes the item, reports the new count, then notifyDataSetChanged refreshes
     * highlight and overflow visibility on every row.
     */
    private void toggleSelection(HashMap<String, Object> item) {
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }
        activity._onSelectionChanged(selectedItems.size());
        notifyDataSetChanged();
    }

    private void showPopupMenu(View anchorView, HashMap<String, Object> item, int position) {
        PopupMenu popup = new PopupMenu(anchorView.getContext(), anchorView);
        popup.getMenu().add(activity.getString(R.string.menu_restore));
        popup.getMenu().add(activity.getString(R.string.menu_delete_permanently));

        // The action is found by comparing the title with the same string resources that built the
        // menu, so the two must stay in sync.
        popup.setOnMenuItemClickListener(menuItem -> {
            String action = menuItem.getTitle().toString();
            String trashedPath = item.get("trashed_path").toString();

            if (action.equals(activity.getString(R.string.menu_restore))) {
                String originalPath = item.get("original_path").toString();
                File sourceFile = new File(trashedPath);
                File destinationFile = new File(originalPath);
                // The parent folders are created first, because renameTo fails when the target
                // directory is missing. A file that now stands at the original path is never
                // replaced. The database row and the list entry are dropped only after the move
                // succeeds.
                destinationFile.getParentFile().mkdirs();
                if (!destinationFile.exists() && sourceFile.renameTo(destinationFile)) {
                    activity.dbHelper.removeFileFromTrash(trashedPath);
                    // The entry removed is the one at the position captured when the row was
                    // bound; the activity then gets the selection count and reloads the trash
                    // list.
                    data.remove(position);
                    notifyItemRemoved(position);
                    activity._onSelectionChanged(selectedItems.size());
                    activity._loadTrashedFiles();
                }
            } else if (action.equals(activity.getString(R.string.menu_delete_permanently))) {
                File fileToDelete = new File(trashedPath);
                // When delete() returns false nothing else changes, so the database row and the
                // list entry stay.
                if (fileToDelete.delete()) {
                    activity.dbHelper.removeFileFromTrash(trashedPath);
                    data.remove(position);
                    notifyItemRemoved(position);
                    activity._onSelectionChanged(selectedItems.size());
                    activity._loadTrashedFiles();
                }
            }
            return true;
        });

        popup.show();
    }

    private String calculateSize(long size) {
        // Returns early because log10 of zero is negative infinity; File.length() also reports 0
        // for a missing file.
        if (size <= 0) return "0 B";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // digitGroups is the power of 1024 that fits: 1536 bytes gives log10(1536)/log10(1024)
        // about 1.06, so group 1, 1536/1024 = 1.5 and "1.5 KB".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
