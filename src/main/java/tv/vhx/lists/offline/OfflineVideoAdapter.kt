/*
 * Shows a list of offline videos with their download state, letting each row open the video, start
 * a download or cancel one. New lists are diffed by video id, and each change carries a bit-flag
 * payload that says whether the video details, the download part or both differ. Partial binds
 * then redraw only that part of the row. Click listeners are attached once per view holder and
 * look up the current item at click time before passing it to ClickListener.
 */
package tv.vhx.lists.offline

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import tv.vhx.databinding.OfflineVideoCellBinding
import tv.vhx.util.download.enforceProgressIsVisible

class OfflineVideoAdapter(
    private val useLightTheme: Boolean,
    private val listener: ClickListener
) : ListAdapter<OfflineVideoWithDownload, OfflineVideoViewHolder>(DIFF_ITEM_CALLBACK) {

    interface ClickListener {
        fun onItemSelected(videoWithDownload: OfflineVideoWithDownload)
        fun onDownloadButtonClicked(videoWithDownload: OfflineVideoWithDownload)
        fun onCancelDownloadClicked(videoWithDownload: OfflineVideoWithDownload)
    }

    init {
        // Stable ids keep rows matched to items across updates, so getItemId must give each item a
        // unique id; it uses video.id, the same key as areItemsTheSame.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        return getItem(position).video.id
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfflineVideoViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = OfflineVideoCellBinding.inflate(inflater, parent, false)
        val viewHolder = OfflineVideoViewHolder(binding)

        // Only the non-light theme passes the progress view to enforceProgressIsVisible, once when
        // the holder is created rather than on every bind.
        if (!useLightTheme) {
            binding.offlineVideoProgress.enforceProgressIsVisible()
        }

        binding.root.setOnClickListener {
            // The holder is reused for other items, so the position is read when the click
            // happens. It is NO_POSITION while the holder is being removed or the list is
            // updating, and such clicks are ignored rather than calling getItem with a bad index.
            val position = viewHolder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            val videoWithDownload = getItem(position)
            listener.onItemSelected(videoWithDownload)
        }
        binding.offlineVideoState.setOnClickListener {
            val position = viewHolder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            val videoWithDownload = getItem(position)
            listener.onDownloadButtonClicked(videoWithDownload)
        }
        binding.offlineVideoCancel.setOnClickListener {
            val position = viewHolder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            val videoWithDownload = getItem(position)
            listener.onCancelDownloadClicked(videoWithDownload)
        }

        return viewHolder
    }

    override fun onBindViewHolder(holder: OfflineVideoViewHolder, position: Int) {
        val videoWithDownload = getItem(position)
        holder.bind(videoWithDownload)
    }

    override fun onBindViewHolder(
        holder: OfflineVideoViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        (payloads.getOrNull(0) as? Int)?.let { flags ->
            val videoWithDownload = getItem(position)
            // For example, flags 3 (VIDEO_CHANGED or DOWNLOAD_CHANGED) rebinds both parts, while
            // flags 2 rebinds only the download state and its requirementsNotMet value.
            if (flags and VIDEO_CHANGED != 0) {
                holder.bindOfflineVideo(videoWithDownload.video)
            }
            if (flags and DOWNLOAD_CHANGED != 0) {
                holder.bindDownloadState(
                    videoWithDownload,
                    videoWithDownload.requirementsNotMet
                )
            }
        } ?: run {
            onBindViewHolder(holder, position)
        }
    }

    companion object {
        /**
         * The flags are distinct powers of two so they can be combined in one Int and tested with
         * and.
         */
        const val VIDEO_CHANGED = 1
        const val DOWNLOAD_CHANGED = 2

        private val DIFF_ITEM_CALLBACK = object : DiffUtil.ItemCallback<OfflineVideoWithDownload>() {
            override fun areItemsTheSame(
                oldItem: OfflineVideoWithDownload,
                newItem: OfflineVideoWithDownload
            ): Boolean {
                return oldItem.video.id == newItem.video.id
            }

            override fun areContentsTheSame(
                oldItem: OfflineVideoWithDownload,
                newItem: OfflineVideoWithDownload
            ): Boolean {
                // The whole item is compared with ==, so any difference leads DiffUtil to ask
                // getChangePayload for the partial-update flags.
                return oldItem == newItem
            }

            override fun getChangePayload(
                oldItem: OfflineVideoWithDownload,
                newItem: OfflineVideoWithDownload
            ): Any? {
                var flags = 0
                if (oldItem.video != newItem.video) {
                    flags = flags or VIDEO_CHANGED
                }
                // For example, the same video going from 40 to 55 percent gives flags 2, and a
                // changed video whose state also changed gives 3.
                if (oldItem.state != newItem.state
                    || oldItem.percentDownloaded != newItem.percentDownloaded
                    || oldItem.requirementsNotMet != newItem.requirementsNotMet
                ) {
                    flags = flags or DOWNLOAD_CHANGED
                }
                return flags
            }
        }
    }
}
