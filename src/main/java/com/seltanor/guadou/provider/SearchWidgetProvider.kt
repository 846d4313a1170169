package com.seltanor.guadou.provider

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.seltanor.fentu.R
import com.seltanor.guadou.activity.search.SearchActivity

/**
 * Home-screen widget whose only behaviour is opening SearchActivity when the search text view is
 * tapped.
 */
class SearchWidgetProvider : AppWidgetProvider() {

    /**
     * This is called to update the App Widget at intervals defined by the updatePeriodMillis attribute in the
     * AppWidgetProviderInfo (see [android.appwidget.AppWidgetProviderInfo]). This method is also called when the
     * user adds the App Widget, so it should perform the essential setup, such as define event handlers for Views
     * and start a temporary Service, if necessary. However, if you have declared a configuration Activity, this
     * method is <em>not</em> called when the user adds the App Widget, but is called for the subsequent updates. It
     * is the responsibility of the configuration Activity to perform the first update when configuration is done.
     *
     * @param context          The Context in which this receiver is running.
     * @param appWidgetManager A [AppWidgetManager] object you can call [appWidgetManager.updateAppWidget()][appWidgetManager.updateAppWidget] on.
     * @param appWidgetIds     The appWidgetIds for which an update is needed. Note that this may be all of the AppWidget instances for this provider,
     * or just a subset of them.
     * @see AppWidgetProvider
     */
    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {

        // One RemoteViews is built and pushed to every id below, so all instances of this widget
        // share the same layout and click target.
        val views = RemoteViews(context?.getPackageName(),
                R.layout.widget_search)
        val intent = Intent(context, SearchActivity::class.java)
        // Request code 0 with the same intent each time, so repeated updates resolve to the same
        // PendingIntent.
        val pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.tv_search_widget, pending);

        // Both appWidgetIds and appWidgetManager are asserted non-null; a null from the host
        // throws here.
        for (appWidgetId in appWidgetIds!!) {
            appWidgetManager!!.updateAppWidget(appWidgetId, views)
        }

    }


    /**
     * Called when the first instance of this widget is added to a host.
     *
     * @param context The Context in which this receiver is running.
     */
    override fun onEnabled(context: Context?) {
    }

    /**
     * Called when the last instance of this widget is removed from its host.
     *
     * @param context The Context in which this receiver is running.
     */
    override fun onDisabled(context: Context?) {
    }
}
