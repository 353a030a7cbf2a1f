/*
 * A Robolectric shadow of AppWidgetManager that stands in for the home screen. Each full update is
 * applied inside a fresh AppWidgetHostView and the resulting view is kept per widget id in telas.
 * A partial update is reapplied onto that stored view, so it needs an earlier full update for the
 * same id. Tests read what a widget shows through tela.
 */
package com.quamerex.vinha.widgets;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * O lançador do início e dos testes: aplica as RemoteViews de cada widget sob uma
 * AppWidgetHostView, como a tela inicial, guarda a view que elas produzem e aplica
 * nela as atualizações parciais.
 */
@Implements(AppWidgetManager.class)
public class Lancador extends ShadowAppWidgetManager {

    /**
     * Holds one view per widget id; each full update replaces the previous one.
     */
    private final Map<Integer, View> telas = new HashMap<>();

    @Implementation
    @Override
    protected void updateAppWidget(int id, RemoteViews visoes) {
        // The application is looked up on every call instead of being kept in a field.
        Context ctx = RuntimeEnvironment.getApplication();
        // Dentro de uma AppWidgetHostView, como no lançador: só nela o carrossel recebe os itens.
        telas.put(id, visoes.apply(ctx, new AppWidgetHostView(ctx)));
    }

    @Implementation
    protected void partiallyUpdateAppWidget(int id, RemoteViews parcial) {
        // Reapplying changes the view already on screen instead of building a new one, so views
        // that tests already hold stay current.
        parcial.reapply(RuntimeEnvironment.getApplication(), tela(id));
    }

    /** O que o widget mostra agora: a view que as RemoteViews do provedor produziram. */
    public View tela(int id) {
        // Returns null for an id that has never had a full update.
        return telas.get(id);
    }
}
