/*
 * Builds the rhythm widget from the "ritmo" object of the shared package. It gathers the moments
 * marked done and asks RitmoDoDia which of the five stations is current. It then fills a small
 * layout on the lock screen or when narrow, and a medium one with the step, phrase and all
 * stations otherwise. WidgetBase.onUpdate calls montar for each id and then depoisDeDesenhar,
 * which sets an alarm for the next station change. ViradaDoDia receives that alarm's action and
 * calls WidgetsVinha.atualizarTodos.
 */
package com.quamerex.vinha.widgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.quamerex.vinha.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ritmo de hoje: o passo da estação do momento, com as cinco estações
 * marcadas pelo que já foi feito hoje.
 *
 * <p>Dois formatos: o pequeno (também na tela de bloqueio) e o médio.</p>
 */
public class RitmoDeHojeWidget extends WidgetBase {

    /** Código do PendingIntent do alarme da troca do ritmo. */
    private static final int ALARME_DA_TROCA = 5;

    /**
     * Rows are indexed by station in RitmoDoDia.MOMENTOS order and hold the icon, name and
     * done-dot view ids; the loop below runs to MOMENTOS.length, so the row count must match it.
     */
    private static final int[][] ESTACOES = {
            {R.id.estacao1_icone, R.id.estacao1_nome, R.id.estacao1_ponto},
            {R.id.estacao2_icone, R.id.estacao2_nome, R.id.estacao2_ponto},
            {R.id.estacao3_icone, R.id.estacao3_nome, R.id.estacao3_ponto},
            {R.id.estacao4_icone, R.id.estacao4_nome, R.id.estacao4_ponto},
            {R.id.estacao5_icone, R.id.estacao5_nome, R.id.estacao5_ponto},
    };

    @Override
    protected RemoteViews montar(Context ctx, AppWidgetManager gere, int id,
                                 JSONObject pacote, Date agora) {
        TimeZone tz = TimeZone.getDefault();
        // A null package, or one without "ritmo", leaves ritmo null; horasDoPacote then returns
        // null, so the default opening hours apply.
        JSONObject ritmo = pacote == null ? null : pacote.optJSONObject("ritmo");

        // Os momentos marcados como feitos no pacote.
        List<String> doPacote = new ArrayList<String>();
        JSONArray vindos = ritmo == null ? null : ritmo.optJSONArray("feitos");
        if (vindos != null) {
            for (int i = 0; i < vindos.length(); i++) {
                // Non-string entries are skipped here; strings that name no station are dropped
                // later, when indice maps them to -1 inside RitmoDoDia.feitos.
                Object momento = vindos.opt(i);
                if (momento instanceof String) {
                    doPacote.add((String) momento);
                }
            }
        }

        // The set stays empty unless the package's "dia" equals today's date, so another day's
        // marks never show; duplicate names collapse into one index.
        Set<Integer> feitos = RitmoDoDia.feitos(
                WidgetsVinha.texto(ritmo, "dia", null), doPacote,
                LogicaDoWidget.hojeISO(agora, tz));
        double[] horas = RitmoDoDia.horasDoPacote(ritmo);
        // Picks the last station whose opening hour is at or before now: at 14:30 with default
        // hours, 14.5 passes 5, 6 and 12, giving 2 (Meio-dia); before 05:00 it falls back to 4.
        int daVez = RitmoDoDia.daVez(agora, feitos, tz, horas);

        int total = RitmoDoDia.MOMENTOS.length;
        String contagem = feitos.size() + " de " + total + " momentos";
        String descricao = "Ritmo de hoje: " + RitmoDoDia.TITULO[daVez] + ". "
                + contagem + " feitos.";

        RemoteViews v;

        if (WidgetsVinha.naTelaDeBloqueio(gere, id) || !WidgetsVinha.largo(gere, id, true)) {
            // Tela de bloqueio ou pouca largura: não cabem o passo nem as estações.
            v = new RemoteViews(ctx.getPackageName(), R.layout.widget_ritmo_pequeno);
            v.setImageViewBitmap(R.id.orbe, PinturaDoRitmo.orbe(ctx, daVez, 88));
            v.setTextViewText(R.id.estacao, RitmoDoDia.ESTACAO[daVez]);
            v.setTextViewText(R.id.contagem, contagem);
        } else {
            v = new RemoteViews(ctx.getPackageName(), R.layout.widget_ritmo_medio);
            v.setImageViewBitmap(R.id.orbe, PinturaDoRitmo.orbe(ctx, daVez, 104));

            v.setImageViewBitmap(R.id.rotulo,
                    Pintura.textoIridescente(ctx, LogicaDoWidget.espacado("Ritmo de hoje"), 7.5f));
            v.setTextViewText(R.id.titulo, RitmoDoDia.TITULO[daVez]);
            v.setTextViewText(R.id.frase, RitmoDoDia.FRASE[daVez]);
            v.setTextViewText(R.id.passo, RitmoDoDia.PASSO[daVez] + " ›");

            for (int i = 0; i < total; i++) {
                boolean atual = i == daVez;
                v.setImageViewBitmap(ESTACOES[i][0],
                        PinturaDoRitmo.icone(ctx, i, atual, 14));
                v.setTextViewText(ESTACOES[i][1], RitmoDoDia.ESTACAO[i]);
                // The current station's name is opaque gold and the others are white at half
                // alpha; INVISIBLE rather than GONE keeps each dot's space, so the row does not
                // shift.
                v.setTextColor(ESTACOES[i][1], atual ? 0xFFF1D48F : 0x80FFFFFF);
                v.setViewVisibility(ESTACOES[i][2],
                        feitos.contains(i) ? View.VISIBLE : View.INVISIBLE);
            }
        }

        // Both layouts share this description and click target, so a tap goes to the current
        // station's destination; at station 2 the text ends "Toque para ler o devocional."
        v.setContentDescription(android.R.id.background,
                descricao + " Toque para " + RitmoDoDia.PASSO[daVez].toLowerCase() + ".");
        v.setOnClickPendingIntent(android.R.id.background,
                WidgetsVinha.irPara(ctx, RitmoDoDia.DESTINO[daVez]));
        return v;
    }

    @Override
    protected void depoisDeDesenhar(Context ctx, AppWidgetManager gere, int[] ids) {
        agendarProximaTroca(ctx);
    }

    /**
     * Agenda um alarme para a próxima hora em que o ritmo muda de estação,
     * para o widget se repintar. O alarme usa a ação própria da troca do ritmo.
     */
    private static void agendarProximaTroca(Context ctx) {
        AlarmManager alarme = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        if (alarme == null) {
            return;
        }
        JSONObject pacote = WidgetsVinha.pacote(ctx);
        JSONObject ritmo = pacote == null ? null : pacote.optJSONObject("ritmo");
        double[] horas = RitmoDoDia.horasDoPacote(ritmo);
        // With default hours, at 14:30 this returns 16:00 today, and after 20:00 it returns the
        // next midnight.
        long quando = RitmoDoDia.proximaTroca(new Date(), TimeZone.getDefault(), horas);
        Intent intent = new Intent(ctx, ViradaDoDia.class)
                .setAction(ViradaDoDia.ACAO_DO_RITMO);
        PendingIntent alvo = PendingIntent.getBroadcast(ctx, ALARME_DA_TROCA, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The same request code and intent give the same PendingIntent, so each call replaces the
        // previous alarm instead of adding one; the five-second margin makes the redraw read a
        // time already past the boundary.
        alarme.set(AlarmManager.RTC, quando + 5000, alvo);
    }
}
