package com.quamerex.vinha.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.quamerex.vinha.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Minhas frases — o carrossel das frases guardadas na Vinha, também na tela
 * de bloqueio, onde só entram as curtas.
 */
public class MinhasFrasesWidget extends WidgetBase {

    static final String ACAO_PROXIMA = "com.quamerex.vinha.widgets.FRASE_PROXIMA";
    static final String ACAO_ANTERIOR = "com.quamerex.vinha.widgets.FRASE_ANTERIOR";
    static final String EXTRA_GRANDE = "grande";

    // ---- A coleção ---------------------------------------------------------

    /**
     * As frases com texto, na ordem do arquivo. Se não houver nenhuma, a lista
     * volta vazia.
     *
     * <p>{@code soCurtas}: deixa de fora as frases maiores que
     * {@link LogicaDoWidget#CABE_NO_BLOQUEIO} caracteres.</p>
     */
    static List<JSONObject> frases(JSONObject estado, boolean soCurtas) {
        List<JSONObject> frases = new ArrayList<>();
        // A missing or non-array "frases" gives an empty list.
        JSONArray todas = estado == null ? null : estado.optJSONArray("frases");
        if (todas == null) return frases;

        for (int i = 0; i < todas.length(); i++) {
            JSONObject frase = todas.optJSONObject(i);
            String texto = WidgetsVinha.texto(frase, "texto", "").trim();
            if (texto.isEmpty()) continue;
            // Length is counted in UTF-16 chars after trim. Exactly 140 still fits.
            if (soCurtas && texto.length() > LogicaDoWidget.CABE_NO_BLOQUEIO) continue;
            // The untrimmed object is kept, and item trims the text again.
            frases.add(frase);
        }
        return frases;
    }

    /**
     * Um item do carrossel: o texto, a origem com a posição, e a referência
     * quando houver.
     */
    static RemoteViews item(Context ctx, JSONObject frase, int posicao, int total, boolean grande) {
        RemoteViews r = new RemoteViews(ctx.getPackageName(),
                grande ? R.layout.widget_frases_item_grande : R.layout.widget_frases_item);

        String texto = WidgetsVinha.texto(frase, "texto", "").trim();
        // A null origem or fonte is passed on as is. LogicaDoWidget compares against literals, so
        // null gives quotes and "salvo na Vinha".
        String origem = WidgetsVinha.texto(frase, "origem", null);
        String fonte = WidgetsVinha.texto(frase, "fonte", null);
        String referencia = WidgetsVinha.texto(frase, "ref", "").trim();

        // A frase escrita pela própria pessoa não é citação: sai sem aspas.
        r.setTextViewText(R.id.frase_texto,
                LogicaDoWidget.fraseComAspas(origem) ? "“" + texto + "”" : texto);

        // Origem e posição na mesma linha miúda: de onde veio, e quantas há.
        r.setTextViewText(R.id.frase_origem,
                LogicaDoWidget.origemDaFrase(origem, fonte) + " · " + posicao + " de " + total);

        if (!referencia.isEmpty()) {
            r.setTextViewText(R.id.frase_ref, "— " + referencia);
            r.setViewVisibility(R.id.frase_ref, View.VISIBLE);
        } else {
            r.setViewVisibility(R.id.frase_ref, View.GONE);
        }

        // O toque no item completa o molde de toque do carrossel.
        r.setOnClickFillInIntent(R.id.frase_item, new Intent());
        return r;
    }

    private static int layout(boolean grande) {
        return grande ? R.layout.widget_frases_grande : R.layout.widget_frases_medio;
    }

    // ---- AppWidgetProvider -------------------------------------------------

    @Override
    protected RemoteViews montar(Context ctx, AppWidgetManager manager, int widgetId, JSONObject estado, Date agora) {

        boolean grande = WidgetsVinha.alto(manager, widgetId);
        // Na tela de bloqueio, só as curtas. Fora dela, todas.
        List<JSONObject> frases = frases(estado, WidgetsVinha.naTelaDeBloqueio(manager, widgetId));
        int total = frases.size();

        RemoteViews r = new RemoteViews(ctx.getPackageName(), layout(grande));
        r.setImageViewBitmap(R.id.marca, Pintura.textoIridescente(ctx, "Vinha ✦", grande ? 14.0F : 13.0F));
        r.setImageViewBitmap(R.id.rotulo, Pintura.textoIridescente(
                ctx, LogicaDoWidget.espacado("Minhas frases"), grande ? 8.5F : 7.5F));
        // Zero phrases leave the count empty, and the empty-state view shows instead.
        r.setTextViewText(R.id.contagem, total == 0 ? "" : total == 1 ? "1 frase" : total + " frases");
        // O botão abre a tela de Minhas frases.
        r.setOnClickPendingIntent(R.id.editar, WidgetsVinha.abrirMinhasFrases(ctx));

        // As setas só aparecem quando há mais de uma frase.
        int visibilidadeDasSetas = total > 1 ? View.VISIBLE : View.GONE;
        r.setViewVisibility(R.id.proxima, visibilidadeDasSetas);
        // Click intents are set even when the arrows are hidden, so they are ready once a second
        // phrase appears.
        r.setOnClickPendingIntent(R.id.proxima, botao(ctx, widgetId, ACAO_PROXIMA));
        // The medium layout has no anterior view, so it is only touched on the large layout.
        if (grande) { // a seta para trás só existe no grande.
            r.setViewVisibility(R.id.anterior, visibilidadeDasSetas);
            r.setOnClickPendingIntent(R.id.anterior, botao(ctx, widgetId, ACAO_ANTERIOR));
        }

        if (total == 0) {
            r.setViewVisibility(R.id.frases_carrossel, View.GONE);
            r.setViewVisibility(R.id.frases_vazio, View.VISIBLE);
        } else {
            r.setViewVisibility(R.id.frases_vazio, View.GONE);
            r.setViewVisibility(R.id.frases_carrossel, View.VISIBLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // No 12+, os itens vão prontos dentro do próprio RemoteViews.
                RemoteViews.RemoteCollectionItems.Builder itens =
                        new RemoteViews.RemoteCollectionItems.Builder();
                for (int i = 0; i < total; i++) {
                    // The item id equals its position, to match the stable ids flag below.
                    itens.addItem(i, item(ctx, frases.get(i), i + 1, total, grande));
                }
                itens.setHasStableIds(true);
                r.setRemoteAdapter(R.id.frases_carrossel, itens.build());
            } else {
                // Abaixo do 12, o carrossel pede os itens ao FrasesService.
                Intent adaptador = new Intent(ctx, FrasesService.class)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                        .putExtra(EXTRA_GRANDE, grande);
                // Os extras entram na URI para que intents de widgets diferentes
                // não sejam tratadas como a mesma.
                adaptador.setData(Uri.parse(adaptador.toUri(Intent.URI_INTENT_SCHEME)));
                r.setRemoteAdapter(R.id.frases_carrossel, adaptador);
            }

            // Only set when there are items, since taps come from the carousel's fill-ins.
            r.setPendingIntentTemplate(R.id.frases_carrossel,
                    WidgetsVinha.moldeDeToqueDasFrases(ctx));
        }

        r.setContentDescription(android.R.id.background, "Minhas frases");
        r.setOnClickPendingIntent(android.R.id.background, WidgetsVinha.abrirMinhasFrases(ctx));
        return r;
    }

    @Override
    protected void depoisDeDesenhar(Context ctx, AppWidgetManager manager, int[] ids) {
        // Abaixo do 12 os itens vêm do FrasesService: avisa que os dados mudaram.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // Only below 12, where items come from FrasesService. From 12 on they are rebuilt
            // inside the RemoteViews.
            manager.notifyAppWidgetViewDataChanged(ids, R.id.frases_carrossel);
        }
    }

    // ---- A ponte ------------------------------------------------------------

    private static PendingIntent botao(Context ctx, int widgetId, String acao) {
        Intent i = new Intent(ctx, MinhasFrasesWidget.class)
                .setAction(acao)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Request codes are unique per widget and arrow, e.g. widget 7 gives 14 (anterior) and 15
        // (proxima). With FLAG_UPDATE_CURRENT this stops one widget's PendingIntent from
        // overwriting another's extras.
        int codigo = widgetId * 2 + (ACAO_PROXIMA.equals(acao) ? 1 : 0);
        return PendingIntent.getBroadcast(ctx, codigo, i,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // As setas não recarregam as frases: só movem o carrossel.
        String acao = intent.getAction();
        if (!ACAO_PROXIMA.equals(acao) && !ACAO_ANTERIOR.equals(acao)) {
            super.onReceive(ctx, intent);
            return;
        }
        int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        // A broadcast without a widget id is ignored.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return;

        AppWidgetManager manager = AppWidgetManager.getInstance(ctx);
        // The partial update must use the same layout as the widget currently shows so the
        // carousel id exists. It moves the carousel without rebuilding the rest or reloading
        // items.
        RemoteViews parcial = new RemoteViews(ctx.getPackageName(),
                layout(WidgetsVinha.alto(manager, widgetId)));
        if (ACAO_PROXIMA.equals(acao)) parcial.showNext(R.id.frases_carrossel);
        else parcial.showPrevious(R.id.frases_carrossel);
        manager.partiallyUpdateAppWidget(widgetId, parcial);
    }
}
