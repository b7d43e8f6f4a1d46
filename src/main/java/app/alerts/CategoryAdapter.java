/*
 * Turns the expandable list's groups and children into views: headers are inflated from
 * movie_category_view into CategoryViewHolder, and alert rows from movies_view into
 * AlertRowViewHolder. The overrides only inflate and cast. Each bind is forwarded to a public
 * helper that casts the item and calls the holder's bind, so headers get an ExpandableGroup and
 * rows an AlertItem2.
 */
package app.alerts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import garmevo.infogeonlib.R;

import java.util.List;

import model.AlertItem2;

public class CategoryAdapter extends AdapterCallbacks {
    private LayoutInflater inflater;

    /**
     * groups goes to the base class; the context is used only to get the inflater.
     */
    public CategoryAdapter(Context context, List groups) {
        super(groups);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int flatPosition, Object item) {
        // The cast works only because onCreateChildViewHolder makes every child holder and every
        // child item is an AlertItem2. Anything else throws ClassCastException.
        bindAlert((AlertRowViewHolder)holder,flatPosition,item);
    }

    @Override
    public AlertRowViewHolder onCreateChildViewHolder(ViewGroup parent) {
        // attachToRoot is false, so parent only supplies layout params and the list attaches the
        // view itself.
        View alertView = inflater.inflate(R.layout.movies_view, parent, false);
        return new AlertRowViewHolder(alertView);
    }

    @Override
    public CategoryViewHolder onCreateCategoryViewHolder(ViewGroup parent) {
        View headerView = inflater.inflate(R.layout.movie_category_view, parent, false);
        return new CategoryViewHolder(headerView);
    }

    @Override
    public void onBindCategory(ExpandableViewHolder holder, int flatPosition, ExpandableItem item) {
        // Category items must be ExpandableGroup instances, or the cast in bindCategory throws
        // ClassCastException.
        bindCategory((CategoryViewHolder)holder,flatPosition,item);
    }

    public void bindCategory(CategoryViewHolder holder, int flatPosition, ExpandableItem item){
        holder.bind((ExpandableGroup) item);
    }
    public void bindAlert(AlertRowViewHolder holder, int flatPosition, Object item){
        holder.bind((AlertItem2) item);
    }
}
