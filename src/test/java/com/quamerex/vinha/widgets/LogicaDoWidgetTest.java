/*
 * Unit tests for the pure rules in LogicaDoWidget: the reading plan by day, the 30-day presence
 * count, the 8-step movement cycle, letter spacing and the day of the year. Dates are built at
 * noon UTC, so the day being tested is exact. The expected values are worked out from the
 * calendar, which makes each assertion a check of the arithmetic.
 */
package com.quamerex.vinha.widgets;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

/** As regras de LogicaDoWidget: o plano de leitura, a janela de presença, o ciclo e o espaçamento. */
public class LogicaDoWidgetTest {

    /**
     * With UTC, a noon timestamp maps to exactly the ISO date it was built from.
     */
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /** Meio-dia (UTC) da data ISO dada. */
    private static Date dia(String iso) {
        // Noon also stays on the same calendar day in Europe/London, which the cycle test uses.
        return new Date(java.time.Instant.parse(iso + "T12:00:00Z").toEpochMilli());
    }

    @Test
    public void oPlanoDeLeituraRepartePelosDiasECruzaLivros() {
        assertEquals("Gênesis 1-4", LogicaDoWidget.leitura(1));
        // Twelve days of four chapters cover Genesis 1-48, so day 13 takes 49-50 and carries on
        // into Exodus 1-2.
        assertEquals("Gênesis 49-50, Êxodo 1-2", LogicaDoWidget.leitura(13));
        // Os dias 1–94 têm quatro capítulos; do 95 em diante, três.
        assertEquals("2 Crônicas 6-9", LogicaDoWidget.leitura(94));
        assertEquals("2 Crônicas 10-12", LogicaDoWidget.leitura(95));
        assertEquals("Apocalipse 20-22", LogicaDoWidget.leitura(365));
        // Fora de 1..365, vale o dia mais próximo.
        assertEquals(LogicaDoWidget.leitura(1), LogicaDoWidget.leitura(0));
        // Day 0 reads as day 1 and day 400 as day 365.
        assertEquals(LogicaDoWidget.leitura(365), LogicaDoWidget.leitura(400));
    }

    @Test
    public void aJanelaDePresencaContaDatasValidasDistintasDosUltimos30Dias() {
        Date agora = dia("2024-03-10");
        // Of these inputs, only 03-10, 02-10 and one 03-05 count, giving 3. In leap 2024, 02-10 is
        // 29 days before 03-10.
        assertEquals(3, LogicaDoWidget.presencaNaJanela(Arrays.asList(
                "2024-03-10",   // hoje, a borda de cima
                "2024-02-10",   // 29 dias antes, a borda de baixo
                "2024-02-09",   // já fora da janela
                "2024-03-11",   // amanhã
                "2024-02-30",   // data que não existe
                "2024-03-05x",  // texto sobrando
                "2024-03-05", "2024-03-05", // repetida conta uma vez
                null), agora, UTC));
        // An empty list gives 0 rather than an error.
        assertEquals(0, LogicaDoWidget.presencaNaJanela(Arrays.asList(), agora, UTC));
    }

    @Test
    public void oCicloDosMovimentosSegueODiaAbsolutoAntesDe1970Tambem() {
        // Epoch day 0 is position 1. Day -1 gives floorMod(-1, 8) = 7, so position 8, which shows
        // dates before 1970 stay in the cycle.
        assertEquals(1, LogicaDoWidget.posicaoDoMovimento(dia("1970-01-01"), UTC));
        assertEquals(8, LogicaDoWidget.posicaoDoMovimento(dia("1969-12-31"), UTC));
        assertEquals("Entrega", LogicaDoWidget.nomeDoMovimento(8));
        // Na troca de horário, nenhum dia se repete nem se perde.
        TimeZone londres = TimeZone.getTimeZone("Europe/London");
        // 2024-04-01 is epoch day 19814: 19814 mod 8 = 6, so position 7. 2024-10-27 is day 20023:
        // remainder 7, position 8.
        assertEquals(7, LogicaDoWidget.posicaoDoMovimento(dia("2024-04-01"), londres));
        assertEquals(8, LogicaDoWidget.posicaoDoMovimento(dia("2024-10-27"), londres));
    }

    @Test
    public void espacadoSeparaLetrasPorUmEspacoEPalavrasPorTres() {
        assertEquals("M I N H A S   F R A S E S", LogicaDoWidget.espacado("Minhas frases"));
        // The double space does not double the gap: words are still separated by exactly three
        // spaces.
        assertEquals("V E R S Í C U L O   D O   D I A", LogicaDoWidget.espacado("Versículo  do dia"));
    }

    @Test
    public void oDiaDoAnoVaiA366SoNaContagemDoAno() {
        // 2024 is a leap year. diaDoAno stops at 365, while diaEDiasDoAno gives 366 both for the
        // day and for the year's length.
        Date ultimo = dia("2024-12-31");
        assertEquals(365, LogicaDoWidget.diaDoAno(ultimo, UTC));
        assertEquals(366, LogicaDoWidget.diaEDiasDoAno(ultimo, UTC)[0]);
        assertEquals(366, LogicaDoWidget.diaEDiasDoAno(ultimo, UTC)[1]);
    }
}
