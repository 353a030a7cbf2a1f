package com.quamerex.vinha.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.Date;

import org.json.JSONObject;

/**
 * A base que todo widget da Vinha compartilha: ler o pacote uma vez, desenhar
 * cada widget e, por último, agendar a virada do dia.
 */
public abstract class WidgetBase extends AppWidgetProvider {

    @Override
    public void onUpdate(Context ctx, AppWidgetManager gere, int[] ids) {
        // The package and the clock are read once, so every widget in this batch shows the same
        // data for the same instant.
        JSONObject pacote = WidgetsVinha.pacote(ctx);
        Date agora = new Date();

        for (int id : ids) {
            // A failure is caught per widget, so one broken widget neither blanks the others nor
            // stops the alarms below from being scheduled.
            try {
                gere.updateAppWidget(id, montar(ctx, gere, id, pacote, agora));
            } catch (RuntimeException e) {
                Log.w("VinhaWidget", "Falha ao desenhar o widget " + id, e);
            }
        }

        // Runs even if every widget failed to draw. The subclass hook comes before the day-turn
        // alarm.
        depoisDeDesenhar(ctx, gere, ids);
        WidgetsVinha.agendarViradaDoDia(ctx);
    }

    /** Mudar as opções (como o tamanho) também redesenha o widget. */
    @Override
    public void onAppWidgetOptionsChanged(Context ctx, AppWidgetManager gere, int id, Bundle o) {
        // A size change redraws only this widget, and possibly in another layout. It also
        // reschedules the alarms.
        onUpdate(ctx, gere, new int[]{id});
    }

    /** Monta as views do formato a partir do pacote do dia. */
    protected abstract RemoteViews montar(Context ctx, AppWidgetManager gere, int id,
                                          JSONObject pacote, Date agora);

    /**
     * Chamado depois de desenhar todos os widgets; por padrão não faz nada.
     */
    protected void depoisDeDesenhar(Context ctx, AppWidgetManager gere, int[] ids) {
    }
}
