/*
 * Loads help center sections through HelpCenterViewModel's LiveData and flattens them into one
 * list of rows: a section title, its articles, and a "See all" row when the section is trimmed.
 * The loaded sections and the ids of the sections the user expanded are kept here, and refreshRows
 * rebuilds every row from both whenever either one changes. Tapping an article caches it through
 * the model before the article viewer opens. Contact support goes through ZendeskHelper with the
 * host activity.
 */
package tv.vhx.support

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.databinding.FragmentHelpCenterBinding
import zendesk.support.guide.ViewArticleActivity

/**
 * The help center: its sections with their articles (the first few, then "See all"), an article
 * opening in the article viewer, and the contact form from the toolbar or the contact button.
 */
class HelpCenterFragment : Fragment() {

    /**
     * Nulled in onDestroyView; showLoading reaches the views through safe calls, so it does
     * nothing when there is no view.
     */
    private var binding: FragmentHelpCenterBinding? = null
    private val model: HelpCenterViewModel by viewModels()
    /**
     * Created with the fragment and outliving its views, so onDestroyView detaches it from the
     * list.
     */
    private val adapter = HelpCenterAdapter(
        onArticleSelected = { article -> openArticle(article) },
        onSeeAllSelected = { section -> expandedSections.add(section.id); refreshRows() }
    )
    /**
     * The last loaded sections, kept so that expanding a section can rebuild the rows without
     * loading again.
     */
    private var sections: List<HelpCenterViewModel.HelpCenterSection> = emptyList()
    /**
     * Ids of the sections whose articles are all shown; because it is a set, repeated "See all"
     * taps add nothing.
     */
    private val expandedSections = mutableSetOf<Long>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentHelpCenterBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return

        binding.toolbar.setTitle(R.string.settings_option_help_center_text)
        // Navigation goes to the activity's back handling.
        binding.toolbar.setNavigationOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }
        binding.toolbar.inflateMenu(R.menu.menu_help_center)
        binding.toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_contact_support) {
                openContactSupport()
                true
            } else {
                false
            }
        }
        binding.contactSupportButton.setOnClickListener { openContactSupport() }

        binding.helpCenterArticleList.layoutManager = LinearLayoutManager(view.context)
        binding.helpCenterArticleList.adapter = adapter

        // Observed with the view's lifecycle, so the observers end with the view and are
        // registered again when it is recreated.
        model.helpCenterSectionsLiveData.observe(viewLifecycleOwner) { loadedSections ->
            sections = loadedSections
            showLoading(false)
            refreshRows()
        }
        // Results only come through while this is observed.
        model.loadErrorLiveData.observe(viewLifecycleOwner) {
            // Either outcome hides the loading view. An error only shows a toast and leaves any
            // rows already on screen.
            showLoading(false)
            VHXApplication.showToast(R.string.general_errors_connection_issue_message_error)
        }

        // savedInstanceState is null only on first creation, so the form doesn't open again after
        // the fragment is recreated.
        if (savedInstanceState == null && arguments?.getBoolean(OPEN_CONTACT_SUPPORT) == true) {
            openContactSupport()
        }

        showLoading(true)
        // A load starts on every view creation, including after recreation.
        model.loadArticles()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.helpCenterArticleList?.adapter = null
        binding = null
    }

    private fun showLoading(loading: Boolean) {
        binding?.loadingView?.visibility = if (loading) View.VISIBLE else View.GONE
        binding?.progressBar?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    private fun refreshRows() {
        val rows = mutableListOf<HelpCenterAdapter.Row>()
        sections.forEach { section ->
            rows.add(HelpCenterAdapter.Row.Section(section))
            // With 3 per section, a section of 5 articles shows 3 and then "See all", a section of
            // 3 shows all 3 with no "See all", and an expanded section shows all 5.
            val showAll = section.id in expandedSections || section.articles.size <= ARTICLES_PER_SECTION
            val articles = if (showAll) section.articles else section.articles.take(ARTICLES_PER_SECTION)
            articles.forEach { rows.add(HelpCenterAdapter.Row.Article(it)) }
            if (!showAll) rows.add(HelpCenterAdapter.Row.SeeAll(section))
        }
        adapter.submit(rows)
    }

    private fun openArticle(article: HelpCenterViewModel.HelpCenterArticle) {
        val context = context ?: return
        // The article is cached before the viewer opens, and the viewer's own contact button is
        // hidden.
        model.cacheArticle(article.id)
        ViewArticleActivity.builder(article.id).withContactUsButtonVisible(false).show(context)
    }

    private fun openContactSupport() {
        // Does nothing while the fragment isn't attached to an activity.
        activity?.let { ZendeskHelper.openContactSupport(it) }
    }

    /**
     * Rows of the help center list: section titles, articles and "See all".
     */
    class HelpCenterAdapter(
        private val onArticleSelected: (HelpCenterViewModel.HelpCenterArticle) -> Unit,
        private val onSeeAllSelected: (HelpCenterViewModel.HelpCenterSection) -> Unit
    ) : RecyclerView.Adapter<HelpCenterAdapter.RowViewHolder>() {

        sealed class Row {
            data class Section(val section: HelpCenterViewModel.HelpCenterSection) : Row()
            data class Article(val article: HelpCenterViewModel.HelpCenterArticle) : Row()
            data class SeeAll(val section: HelpCenterViewModel.HelpCenterSection) : Row()
        }

        class RowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val title: TextView? = view.findViewById(R.id.help_center_item_title)
        }

        private var rows: List<Row> = emptyList()

        fun submit(rows: List<Row>) {
            this.rows = rows
            notifyDataSetChanged()
        }

        /**
         * The layout resource id doubles as the view type, so onCreateViewHolder can inflate it
         * directly.
         */
        override fun getItemViewType(position: Int): Int = when (rows[position]) {
            is Row.Section -> R.layout.row_help_center_section
            is Row.Article -> R.layout.row_help_center_article
            is Row.SeeAll -> R.layout.row_help_center_see_all
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder =
            RowViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

        override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
            when (val row = rows[position]) {
                is Row.Section -> {
                    holder.title?.text = row.section.name
                    // Views are recycled across row types, so a click listener left over from an
                    // article row is removed here.
                    holder.itemView.setOnClickListener(null)
                }
                is Row.Article -> {
                    holder.title?.text = row.article.title
                    holder.itemView.setOnClickListener { onArticleSelected(row.article) }
                }
                is Row.SeeAll -> holder.itemView.setOnClickListener { onSeeAllSelected(row.section) }
            }
        }

        override fun getItemCount(): Int = rows.size
    }

    companion object {
        private const val OPEN_CONTACT_SUPPORT = "HelpCenterFragment.openContactSupport"
        private const val ARTICLES_PER_SECTION = 3

        /**
         * With openContactSupport the contact form opens over the help center at once.
         */
        fun newInstance(openContactSupport: Boolean): Fragment = HelpCenterFragment().apply {
            // onViewCreated reads this flag back.
            arguments = bundleOf(OPEN_CONTACT_SUPPORT to openContactSupport)
        }
    }
}
