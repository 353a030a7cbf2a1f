/*
 * Draws one medium layout holding only the day's verse from DiaDaVinha.ler, with a brand label and
 * the date, and a tap that opens the app; there is no narrow variant.
 */
package com.quamerex.vinha.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.quamerex.vinha.R;

import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Versículo do dia sozinho: a palavra de hoje em destaque, sem o resto do mapa.
 * Sem versículo, o texto aparece mais apagado e a referência some.
 */
public class VersiculoDoDiaWidget extends WidgetBase {

    @Override
    protected RemoteViews montar(Context ctx, AppWidgetManager gere, int id,
                                 JSONObject pacote, Date agora) {
        DiaDaVinha dia = DiaDaVinha.ler(pacote, agora, TimeZone.getDefault());

        RemoteViews v = new RemoteViews(ctx.getPackageName(), R.layout.widget_versiculo_medio);
        v.setImageViewBitmap(R.id.marca, Pintura.textoIridescente(ctx, "Vinha ✦", 13));
        v.setTextViewText(R.id.data, dia.data);
        v.setImageViewBitmap(R.id.rotulo,
                Pintura.textoIridescente(ctx, LogicaDoWidget.espacado("Versículo do dia"), 7.5f));

        // Quotes wrap the text only when a verse exists; the placeholder shown otherwise is
        // unquoted and drawn at reduced alpha.
        v.setTextViewText(R.id.versiculo,
                dia.semVersiculo ? dia.textoVersiculo : "“" + dia.textoVersiculo + "”");
        v.setTextColor(R.id.versiculo, dia.semVersiculo ? 0x99FFFFFF : 0xFFFFFFFF);

        if (dia.referencia != null) {
            v.setTextViewText(R.id.referencia, "— " + dia.referencia);
            v.setViewVisibility(R.id.referencia, View.VISIBLE);
        } else {
            // GONE, not INVISIBLE, frees the reference's space when there is none.
            v.setViewVisibility(R.id.referencia, View.GONE);
        }

        // The spoken description names the reference when there is one, and otherwise only the
        // title.
        v.setContentDescription(android.R.id.background,
                dia.referencia != null
                        ? "Versículo do dia: " + dia.referencia
                        : "Versículo do dia");
        v.setOnClickPendingIntent(android.R.id.background, WidgetsVinha.abrirApp(ctx));
        return v;
    }
}
