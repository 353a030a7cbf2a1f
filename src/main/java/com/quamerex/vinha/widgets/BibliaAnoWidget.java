package com.quamerex.vinha.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * O avanço na Bíblia em 1 Ano.
 *
 * <p>Avança a cada dia do ano, com ou sem a Vinha aberta, pela leitura
 * de {@link LogicaDoWidget#leitura(int)}.</p>
 */
public class BibliaAnoWidget extends WidgetBase {

    @Override
    protected RemoteViews montar(
            Context ctx,
            AppWidgetManager manager,
            int widgetId,
            JSONObject dados,
            Date agora) {

        // Uses the device zone, so the reading changes at local midnight.
        TimeZone fuso = TimeZone.getDefault();
        int dia = LogicaDoWidget.diaDoAno(agora, fuso);
        String leitura = LogicaDoWidget.leitura(dia);

        // The bar is the day over 365, so day 1 gives about 0.003 and day 365 gives 1.0. diaDoAno
        // caps at 365, so the bar never passes full.
        return WidgetsVinha.pequeno(
                ctx,
                LogicaDoWidget.rotuloCurtoDeData(agora, fuso),
                dia / 365.0,
                String.valueOf(dia),
                "de 365",
                leitura,
                "Bíblia em 1 Ano, dia " + dia + ": " + leitura);
    }
}
