/*
 * Inflates the catalog layout and looks up its views into protected fields. Clicks on cancel, done
 * and the add row go to this activity's onClick, which subclasses supply. Only after that does it
 * call doNext.
 */
package net.cylalix.app.eyu.ui.article;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.view.IArticleView;

/**
 * Shared screen of the catalog pages (select and manage catalogs): title, cancel and done
 * buttons, a catalog list, an "add main catalog" row and a shadow over the page for pop-ups.
 * Subclasses fill it in doNext, handle the clicks in onClick and are the presenter's view.
 */
public abstract class BaseArticleCatalogActivity extends BaseArticleActivity implements View.OnClickListener, IArticleView {

    protected TextView pageTitle;
    protected TextView cancel;
    protected TextView done;
    protected View addMainCatalog;
    protected View shadow;
    protected RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_catalog);
        pageTitle = (TextView) findViewById(R.id.page_title);
        cancel = (TextView) findViewById(R.id.cancel);
        done = (TextView) findViewById(R.id.done);
        addMainCatalog = findViewById(R.id.add_main_catalog);
        shadow = findViewById(R.id.shadow);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity itself is the listener, so a subclass tells the three views apart by id in
        // onClick.
        cancel.setOnClickListener(this);
        done.setOnClickListener(this);
        addMainCatalog.setOnClickListener(this);
        // Called last, after every field is set and the list has a vertical layout manager, so a
        // subclass can fill the title and list here.
        doNext();
    }

    protected abstract void doNext();
}
