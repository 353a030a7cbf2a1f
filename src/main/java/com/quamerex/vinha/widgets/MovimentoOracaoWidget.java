/*
 * Shows today's prayer movement: the position comes from the absolute local day, steps once per
 * date through MOVIMENTOS and wraps, and is shown with its name and fraction of the cycle.
 */
package com.quamerex.vinha.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Movimento de Oração.
 *
 * <p>Mostra o movimento de oração de hoje e a sua posição no ciclo de
 * {@link LogicaDoWidget#MOVIMENTOS}.</p>
 */
public class MovimentoOracaoWidget extends WidgetBase {

    @Override
    protected RemoteViews montar(
            Context ctx,
            AppWidgetManager manager,
            int widgetId,
            JSONObject dados,
            Date agora) {

        TimeZone fuso = TimeZone.getDefault();
        // Position is floorMod(absolute day, 8) + 1, so it runs 1 to 8; day 16 gives 1, day 17
        // gives 2.
        int posicao = LogicaDoWidget.posicaoDoMovimento(agora, fuso);
        int total = LogicaDoWidget.MOVIMENTOS.length;
        String nome = LogicaDoWidget.nomeDoMovimento(posicao);

        // Position 3 of 8 gives fraction 0.375 and label "3/8"; the last movement fills it to 1.0.
        return WidgetsVinha.pequeno(
                ctx,
                LogicaDoWidget.rotuloCurtoDeData(agora, fuso),
                posicao / (double) total,
                posicao + "/" + total,
                "movimento",
                nome,
                "Movimento de oração de hoje: " + nome + ", " + posicao + " de " + total);
    }
}
