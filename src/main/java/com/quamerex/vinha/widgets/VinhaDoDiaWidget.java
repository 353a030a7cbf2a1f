/*
 * Renders the full day view from DiaDaVinha.ler. Narrow widgets get the shared compact layout from
 * WidgetsVinha.pequeno and return early. Wider ones get six task rows, a progress bar, the verse
 * and a day-of-year bar. Each row is filled by linha through the LINHAS id table. A
 * RuntimeException here is caught for each widget by WidgetBase.onUpdate.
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
 * Vinha do Dia: o mapa inteiro do dia, as tarefas e o versículo, para
 * ler sem abrir o app.
 */
public class VinhaDoDiaWidget extends WidgetBase {

    /**
     * Linha por tarefa: a marca, o ícone e o texto, nessa ordem.
     */
    private static final int[][] LINHAS = {
            {R.id.tarefa1_marca, R.id.tarefa1_icone, R.id.tarefa1_texto},
            {R.id.tarefa2_marca, R.id.tarefa2_icone, R.id.tarefa2_texto},
            {R.id.tarefa3_marca, R.id.tarefa3_icone, R.id.tarefa3_texto},
            {R.id.tarefa4_marca, R.id.tarefa4_icone, R.id.tarefa4_texto},
            {R.id.tarefa5_marca, R.id.tarefa5_icone, R.id.tarefa5_texto},
            {R.id.tarefa6_marca, R.id.tarefa6_icone, R.id.tarefa6_texto},
    };

    @Override
    protected RemoteViews montar(Context ctx, AppWidgetManager gere, int id,
                                 JSONObject pacote, Date agora) {
        DiaDaVinha dia = DiaDaVinha.ler(pacote, agora, TimeZone.getDefault());

        // Com pouca largura não cabem as seis linhas nem o versículo.
        if (!WidgetsVinha.largo(gere, id, true)) {
            // The compact label prefers the verse reference; without one it shows "Atualizar" when
            // the package asks for an update, and otherwise "Devocional".
            return WidgetsVinha.pequeno(ctx,
                    dia.data,
                    dia.progresso,
                    dia.porcento() + "%",
                    dia.feitas() + "/5",
                    dia.referencia != null ? dia.referencia
                            : (dia.precisaAtualizar ? "Atualizar" : "Devocional"),
                    "Vinha do Dia: " + dia.feitas() + " de 5 feitas");
        }

        RemoteViews v = new RemoteViews(ctx.getPackageName(), R.layout.widget_vinha_medio);
        v.setImageViewBitmap(R.id.marca, Pintura.textoIridescente(ctx, "Vinha ✦", 13));
        v.setTextViewText(R.id.data, dia.data);
        v.setTextViewText(R.id.identidade, dia.identidade);

        // The row index fixes the on-screen order and must stay below LINHAS.length, which is six;
        // each row pairs a done flag with its plain and done icons.
        linha(v, 0, dia.estudo, R.drawable.vinha_ic_oracao,
                R.drawable.vinha_ic_oracao_feito, dia.tituloEstudo);
        linha(v, 1, dia.devocional, R.drawable.vinha_ic_devocional,
                R.drawable.vinha_ic_devocional_feito, dia.tituloDevocional);
        linha(v, 2, dia.versiculo, R.drawable.vinha_ic_versiculo,
                R.drawable.vinha_ic_versiculo_feito,
                dia.referencia != null ? dia.referencia : "Versículo do dia");
        linha(v, 3, dia.conversa, R.drawable.vinha_ic_conversa,
                R.drawable.vinha_ic_conversa_feito, dia.tituloConversa);
        linha(v, 4, dia.anual, R.drawable.vinha_ic_ano,
                R.drawable.vinha_ic_ano_feito, dia.leituraDoAno);
        linha(v, 5, dia.jornada, R.drawable.vinha_ic_jornada,
                R.drawable.vinha_ic_jornada_feito, "Jornada Pessoal");

        // The bar's maximum is 100, so porcento is drawn as a share of a hundred.
        v.setProgressBar(R.id.progresso, 100, dia.porcento(), false);
        v.setTextViewText(R.id.progresso_numero, dia.porcento() + "%");

        v.setImageViewBitmap(R.id.rotulo,
                Pintura.textoIridescente(ctx, LogicaDoWidget.espacado("Versículo do dia"), 7.5f));
        // Same verse rules as the standalone verse widget: quoted when present, a dimmed
        // placeholder when not, and the reference hidden with GONE.
        v.setTextViewText(R.id.versiculo,
                dia.semVersiculo ? dia.textoVersiculo : "“" + dia.textoVersiculo + "”");
        v.setTextColor(R.id.versiculo, dia.semVersiculo ? 0x99FFFFFF : 0xFFFFFFFF);
        if (dia.referencia != null) {
            v.setTextViewText(R.id.referencia, "— " + dia.referencia);
            v.setViewVisibility(R.id.referencia, View.VISIBLE);
        } else {
            v.setViewVisibility(R.id.referencia, View.GONE);
        }

        // ano[0] is the day number and ano[1] the year's length; with {45, 365} the label reads
        // "Dia 45 de 365" and the bar, whose maximum is ano[1], is 45/365 full.
        int[] ano = LogicaDoWidget.diaEDiasDoAno(agora, TimeZone.getDefault());
        String rotulo = "Dia " + ano[0] + " de " + ano[1];
        v.setImageViewBitmap(R.id.dia_do_ano, Pintura.textoIridescente(ctx, rotulo, 8.5f));
        v.setContentDescription(R.id.dia_do_ano, rotulo);
        v.setProgressBar(R.id.ano_progresso, ano[1], ano[0], false);

        v.setContentDescription(android.R.id.background,
                "Vinha do Dia: " + dia.feitas() + " de 5 feitas");
        v.setOnClickPendingIntent(android.R.id.background, WidgetsVinha.abrirApp(ctx));
        return v;
    }

    /**
     * Done rows get the done mark, the done icon and text at half alpha; pending rows keep opaque
     * white text. An index outside LINHAS throws ArrayIndexOutOfBoundsException, which
     * WidgetBase.onUpdate catches and logs, skipping that widget's update.
     */
    private static void linha(RemoteViews v, int indice, boolean feito, int icone,
                              int iconeFeito, String texto) {
        v.setImageViewResource(LINHAS[indice][0],
                feito ? R.drawable.vinha_ic_feito : R.drawable.vinha_ic_pendente);
        v.setImageViewResource(LINHAS[indice][1], feito ? iconeFeito : icone);
        v.setTextViewText(LINHAS[indice][2], texto);
        v.setTextColor(LINHAS[indice][2], feito ? 0x80FFFFFF : 0xFFFFFFFF);
    }
}
