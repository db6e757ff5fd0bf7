/*
 * Plain RecyclerView adapter that shows every catalog entry with one layout and switches its look
 * per item. Main and sub catalogs get different background and text colours and different action
 * labels. An add entry hides the name and actions and shows only the add view. Taps on delete,
 * rename and add are forwarded to an optional OnClickListener, together with the position captured
 * at bind time.
 */
package edu.cylalix.net.article.adpater;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import edu.cylalix.net.article.R;
import edu.cylalix.net.article.models.ArticleCatalog;

import java.util.List;

public class ManageArticleCatalogAdapter2 extends RecyclerView.Adapter<ManageArticleCatalogAdapter2.SelectArticleCatalogViewHolder> {

    /**
     * The list is held by reference and may be null (zero rows). The caller must notify the
     * adapter after changing it, so positions captured in the handlers stay correct.
     */
    private List<ArticleCatalog> articleCatalogs;
    private Context context;
    /**
     * Stays null until setClickListener is called; the handlers do nothing while it is null.
     */
    private ManageArticleCatalogAdapter2.OnClickListener clickListener;

    public ManageArticleCatalogAdapter2(List<ArticleCatalog> articleCatalogs, Context context) {
        this.articleCatalogs = articleCatalogs;
        this.context = context;
    }


    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ManageArticleCatalogAdapter2.SelectArticleCatalogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_manage_catalog_item,
                parent, false);
        return new SelectArticleCatalogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ManageArticleCatalogAdapter2.SelectArticleCatalogViewHolder holder, final int position) {

        final ArticleCatalog catalog = articleCatalogs.get(position);
        // Only 0 counts as a sub catalog here. With 0 the row is white, uses the first font colour
        // and gets blank action labels. Any other value, such as 1, gives a gray row with the
        // second font colour and the delete and rename labels.
        if (catalog.getMainCatalog() == 0) {
            holder.item.setBackgroundColor(Color.WHITE);
            holder.catalogName.setTextColor(ContextCompat.getColor(context, R.color.font_color_first));
            holder.delete.setText("");
            holder.rename.setText("");
        } else {
            holder.item.setBackgroundColor(Color.parseColor("#f2f2f2"));
            holder.catalogName.setTextColor(ContextCompat.getColor(context, R.color.font_color_second));
            holder.delete.setText(R.string.delete);
            holder.rename.setText(R.string.rename);
        }

        // Rows are recycled, so both branches set all four visibilities; otherwise a row reused
        // from an add entry could keep its name hidden.
        if (catalog.isAddSubCatalog()) {
            holder.rename.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
            holder.catalogName.setVisibility(View.GONE);
            holder.addSubCatalog.setVisibility(View.VISIBLE);
        } else {
            holder.rename.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.VISIBLE);
            holder.catalogName.setVisibility(View.VISIBLE);
            holder.addSubCatalog.setVisibility(View.GONE);
        }

        holder.catalogName.setText(catalog.getTitle());

        // Handlers are reattached on every bind and capture the bind-time position and item, so
        // each tap reports the item this row last showed.
        holder.addSubCatalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is forwarded only when the bound item is an add entry.
                if (catalog.isAddSubCatalog()) {
                    if (clickListener != null) {
                        clickListener.addSubCatalog(position);
                    }
                }
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // isMainCatalog is true only for a main flag of exactly 1; for example, 0
                    // reports false.
                    if (catalog.getMainCatalog() == 1) {
                        clickListener.delete(position, true);
                    } else {
                        clickListener.delete(position, false);
                    }
                }
            }
        });

        holder.rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.rename(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list reports zero rows, so no binding ever runs against it.
        return articleCatalogs == null ? 0 : articleCatalogs.size();
    }

    /**
     * Looks up the row's child views once per inflated row, so rebinding does not search the view
     * tree again.
     */
    class SelectArticleCatalogViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public TextView catalogName;
        public TextView delete;
        public TextView rename;
        public TextView addSubCatalog;

        public SelectArticleCatalogViewHolder(View itemView) {
            super(itemView);
            // The root view is kept so the bind step can recolour the whole row background.
            item = itemView;
            catalogName = (TextView) itemView.findViewById(R.id.catalog_name);
            delete = (TextView) itemView.findViewById(R.id.delete);
            rename = (TextView) itemView.findViewById(R.id.rename);
            addSubCatalog = (TextView) itemView.findViewById(R.id.add_sub_catalog);

        }
    }

    /**
     * Row actions: delete also reports whether the row is a main catalog, while rename and
     * addSubCatalog report only the position.
     */
    public interface OnClickListener {
        void delete(int position, boolean isMainCatalog);

        void rename(int position);

        void addSubCatalog(int position);
    }
}
